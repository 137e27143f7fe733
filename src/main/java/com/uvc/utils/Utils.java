package com.uvc.utils;

import java.io.File;

/**
 * The app's folders, each ending in the separator.
 */
public class Utils
{
    /**
     * The user's data folder: the user's home.
     */
    public static String a()
    {
        return withSeparator(System.getProperty("user.home"));
    }

    /**
     * The folder the app runs from.
     */
    public static String b()
    {
        return withSeparator(System.getProperty("user.dir"));
    }

    /**
     * A file in the folder the app runs from.
     */
    public static String c(String name)
    {
        return b() + name;
    }

    private static String withSeparator(String folder)
    {
        return folder.endsWith(File.separator) ? folder : folder + File.separator;
    }
}
