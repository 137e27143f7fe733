package com.uvc.utils;

/**
 * Facts about the running Java and OS, read from the system properties at each call.
 */
public class SystemUtils
{
    /**
     * The Java version "x.y.z..." as 100x + 10y + z: 1.5.0 gives 150, 1.6.0_17 gives 160 and
     * 17.0.15 gives 1715.
     */
    public static int a()
    {
        String[] parts = System.getProperty("java.version", "0").split("\\.");
        int version = 0;
        int[] weights = { 100, 10, 1 };
        for (int i = 0; i < weights.length && i < parts.length; i++)
            version += weights[i] * leadingNumber(parts[i]);
        return version;
    }

    /**
     * The update number after '_' in the Java version, 17 for 1.6.0_17, or 0 when there is none.
     */
    public static int b()
    {
        String version = System.getProperty("java.version", "");
        int underscore = version.indexOf('_');
        return underscore < 0 ? 0 : leadingNumber(version.substring(underscore + 1));
    }

    /**
     * True on Windows Vista or later, whose os.version starts at 6.
     */
    public static boolean d()
    {
        return System.getProperty("os.name", "").startsWith("Windows")
            && leadingNumber(System.getProperty("os.version", "")) >= 6;
    }

    /**
     * Sleeps for the given milliseconds. An interruption ends the sleep early and is ignored.
     */
    public static void a(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
        }
    }

    private static int leadingNumber(String text)
    {
        int end = 0;
        while (end < text.length() && end < 9 && Character.isDigit(text.charAt(end)))
            end++;
        return end == 0 ? 0 : Integer.parseInt(text.substring(0, end));
    }
}
