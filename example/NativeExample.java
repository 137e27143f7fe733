/*
 * Picks one NativeOSInterface implementation, drives it through its lifecycle and prints what it
 * reports, so a run shows which native features work on the current machine. main selects the
 * implementation from the first argument or from os.name and builds it around a new Frame. It then
 * calls initialize with a listener that prints every event, and prints the nine capability checks.
 * Next it does a password round trip, reads the idle time, sets the icon and optionally opens a
 * file. It ends with cleanup and System.exit.
 */
import NativeLib.NativeOSInterface;
import NativeLib.NativeOSListener;
import NativeLib.NativeOSStub;

import java.awt.Frame;
import java.io.File;

/**
 * Uses the library as the app does: picks the implementation for the running OS, or the one named
 * as first argument (linux, osx, win32, stub), creates it with a Frame, initializes it with a
 * listener that prints each event, and tries a few of its jobs. A second argument names a file to
 * open.
 */
public class NativeExample
{
    /**
     * args[0] optionally names the implementation, and args[1] optionally names a file to open;
     * any other arguments are ignored.
     */
    public static void main(String[] args) throws Exception
    {
        String os = System.getProperty("os.name");
        // An explicit argument always wins over os.name. Otherwise the prefix decides: for
        // example, os.name "Mac OS X" gives "osx" and "Windows 10" gives "win32", while an
        // unrecognised OS gives "stub".
        String name = args.length > 0 ? args[0]
            : os.startsWith("Windows") ? "win32" : os.startsWith("Mac") ? "osx" : os.startsWith("Linux") ? "linux" : "stub";
        Frame frame = new Frame("NativeExample");
        NativeOSInterface nativeOS;
        // Any name outside win32, osx and linux, including a misspelt argument, falls through to
        // NativeOSStub rather than failing.
        if (name.equals("win32"))
            nativeOS = new NativeLib.Win32.DesktopIndicator(frame);
        else if (name.equals("osx"))
            nativeOS = new NativeLib.OSX.DesktopIndicator(frame);
        else if (name.equals("linux"))
            nativeOS = new NativeLib.Linux.DesktopIndicator(frame);
        else
            nativeOS = new NativeOSStub();
        System.out.println("Implementation: " + nativeOS.getClass().getName());

        // initialize comes straight after construction, ahead of every other call on nativeOS
        // here, and the instance ID passed is 1.
        nativeOS.initialize(new NativeOSListener()
        {
            public void onDesktopIndicatorMenuCommand(NativeOSInterface source, int command)
            {
                System.out.println("Event: menu command " + command);
            }
            public void onDesktopIndicatorClicked(NativeOSInterface source, int id)
            {
                System.out.println("Event: clicked " + id);
            }
            public void onNotifyWindowClicked(NativeOSInterface source, int id)
            {
                System.out.println("Event: notify window clicked " + id);
            }
            public void onSysColorChange(NativeOSInterface source)
            {
                System.out.println("Event: system colours changed");
            }
        }, 1);

        // Prints the same nine capability checks, in the same order, that Recorder.capabilities
        // inspects in the tests.
        System.out.println("Enabled " + nativeOS.isNativeEnabled() + ", mail " + nativeOS.isNativeMail() + ", systray " + nativeOS.isNativeSystray()
            + ", browser " + nativeOS.isNativeBrowser() + ", crypto " + nativeOS.isNativeCrypto() + ", autostart " + nativeOS.isNativeAutoStart()
            + ", notify window " + nativeOS.isNativeNotifyWindow() + ", alpha " + nativeOS.isNativeAlpha() + ", association " + nativeOS.isNativeAssociation());
        // Saves a fixed password under the owner name "NativeExample" and reads it back under the
        // same name, so a working store prints the same text.
        nativeOS.savePwd("NativeExample", "secret".getBytes());
        byte[] pwd = nativeOS.getPwd("NativeExample");
        // getPwd may return null, as NativeOSStub does, which prints as "null" instead of
        // throwing.
        System.out.println("Password read back: " + (pwd == null ? null : new String(pwd)));
        System.out.println("Idle time: " + nativeOS.getIdleTime() + " s");
        // Icon type 0 with index 1 is the Away status in the Linux and Win32 tests.
        nativeOS.updateIcon(0, 1);
        if (args.length > 1)
        {
            try
            {
                // Opening can throw IOException. The catch below also takes runtime exceptions, so
                // a bad path is only reported and the run still reaches cleanup.
                nativeOS.openNativeFile(new File(args[1]));
                System.out.println("Opened " + args[1]);
            }
            catch (Exception e)
            {
                System.out.println("Could not open " + args[1] + ": " + e.getMessage());
            }
        }
        nativeOS.cleanup();
        // System.exit ends the process even if threads started by the Frame or the implementation
        // are still running.
        System.exit(0);
    }
}
