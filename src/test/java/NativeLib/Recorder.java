package NativeLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: a listener that records what reaches the app, System.out captured, the
 * desktop's commands replaced by stand-ins, and the Java version set for a version-gated path.
 */
public class Recorder implements NativeOSListener
{
    /** First on the tests' PATH (see pom.xml). */
    static final File BIN = new File("target/test-bin");
    static final File CALLS = new File(BIN, "calls.log");

    public final List<String> events = new ArrayList<>();

    public void onDesktopIndicatorMenuCommand(NativeOSInterface source, int command) { events.add("menu " + command); }
    public void onDesktopIndicatorClicked(NativeOSInterface source, int id) { events.add("click " + id); }
    public void onNotifyWindowClicked(NativeOSInterface source, int id) { events.add("notify " + id); }
    public void onSysColorChange(NativeOSInterface source) { events.add("color"); }

    public interface Body { void run() throws Exception; }

    /** Runs body and returns what it printed on System.out. */
    public static String output(Body body) throws Exception
    {
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try { body.run(); } finally { System.setOut(original); }
        original.print(printed);
        return printed.toString();
    }

    /** Runs body with the system property set to value, restoring it after. */
    public static void withProperty(String name, String value, Body body) throws Exception
    {
        String old = System.getProperty(name);
        System.setProperty(name, value);
        try { body.run(); } finally { System.setProperty(name, old); }
    }

    /** Replaces each command by one that logs its arguments and exits with exitCode; forgets earlier calls. */
    public static void standIn(int exitCode, String... commands) throws IOException
    {
        BIN.mkdirs();
        CALLS.delete();
        for (String command : commands)
        {
            File script = new File(BIN, command);
            Files.writeString(script.toPath(), "#!/bin/sh\n{ printf %s \"${0##*/}\"; for a in \"$@\"; do printf ' %s' \"$a\"; done; echo; } >> \""
                + CALLS.getAbsolutePath() + "\"\nexit " + exitCode + "\n");
            script.setExecutable(true);
        }
    }

    /** The names of the capability checks that answer true, "enabled" for isNativeEnabled. */
    public static List<String> capabilities(NativeOSInterface n)
    {
        String[] names = { "enabled", "mail", "systray", "browser", "crypto", "autostart", "notifyWindow", "alpha", "association" };
        boolean[] answers = { n.isNativeEnabled(), n.isNativeMail(), n.isNativeSystray(), n.isNativeBrowser(), n.isNativeCrypto(),
            n.isNativeAutoStart(), n.isNativeNotifyWindow(), n.isNativeAlpha(), n.isNativeAssociation() };
        List<String> capabilities = new ArrayList<>();
        for (int i = 0; i < names.length; i++)
            if (answers[i])
                capabilities.add(names[i]);
        return capabilities;
    }

    /** A new text file, whose type the JDK guesses from its name. */
    public static File textFile() throws IOException
    {
        File text = File.createTempFile("note", ".txt");
        Files.writeString(text.toPath(), "hello");
        return text;
    }

    /** The stand-ins' calls so far, one line each, waiting up to 5 s for the first to be written whole. */
    public static String calls() throws Exception
    {
        String calls = "";
        for (int i = 0; i < 50 && !calls.endsWith("\n"); i++)
        {
            Thread.sleep(i == 0 ? 0 : 100);
            calls = CALLS.exists() ? Files.readString(CALLS.toPath()) : "";
        }
        return calls;
    }
}
