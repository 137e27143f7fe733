/*
 * Tests the Win32 DesktopIndicator against native calls that are printed on System.out. @Before
 * runs initialize under Recorder.output, so every test starts with a live indicator, and the
 * startup output is kept in started. Assertions match printed icon loads, tray updates, MAPI mail,
 * registry and Default Programs lines, plus desktop commands logged through Recorder.calls. The
 * flash test inspects DesktopIndicator.loop, a static field shared by all instances.
 */
package NativeLib.Win32;

import static org.junit.Assert.*;

import NativeLib.Recorder;

import com.uvc.h.ao;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import org.jdesktop.jdic.filetypes.AssociationService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs on the stand-in native libraries in target/native, which report each call on System.out. */
public class DesktopIndicatorTest
{
    private final Recorder listener = new Recorder();
    private final Frame frame = new Frame("Chat");
    private final DesktopIndicator indicator = new DesktopIndicator(frame);
    /**
     * Holds the startup output of initialize for startAndStop to inspect.
     */
    private String started;

    @Before
    public void initialize() throws Exception
    {
        started = Recorder.output(() -> indicator.initialize(listener, 1));
    }

    @After
    public void cleanup()
    {
        indicator.cleanup();
    }

    @Test
    public void startAndStop() throws Exception
    {
        assertTrue(indicator.isNativeEnabled());
        for (String icon : new String[] { "UVICON1", "UVICON7", "NEWMAILICON1" })
            assertTrue(started.matches("(?s).*LoadImage " + icon + "(_16)?: handle \\d+\n.*"));
        // Fixes the tooltip and the exact order of the fourteen tray menu entries, which is
        // followed by the start of idle tracking.
        assertTrue(started.contains(" \"UVC Universal Village\", menu [Show UVC, New Contact, New Task, New Note, New Appointment, My Status, "
            + "Sign In, Sign Out, Send Instant Message, Exit, Online, Away, Busy, Invisible]\nIdle tracking on\n"));
        // initialize installs the native factory, so ao file dialogs are made through XFileDialog.
        assertTrue(ao.getNativeProxyFactory() instanceof XFileDialogFactory);
        // Cleanup removes tray icon 0 before it stops idle tracking.
        assertEquals("Tray icon 0 removed\nIdle tracking off\n", Recorder.output(indicator::cleanup));
        assertFalse(indicator.isNativeEnabled());
        // A two-digit release such as Windows 10 takes the full icon set, not the _16 one.
        Recorder.withProperty("os.version", "10.0", () -> assertTrue(Recorder.output(() -> indicator.initialize(listener, 1)).contains("LoadImage UVICON1: handle")));
    }

    @Test
    public void trayIconPerStatus() throws Exception
    {
        // Index i selects UVICON(i+1) with the tooltip suffix tips[i]. For example, i = 3 expects
        // UVICON4 and " (Invisible)".
        String[] tips = { "", " (Away)", " (Busy)", " (Invisible)", " (Not Signed In)", " (Disconnected)", " (Waiting for data)" };
        for (int i = 0; i < tips.length; i++)
        {
            // Copied into an effectively final local so the lambda can use it.
            int status = i;
            // \Q and \E quote the suffix, so its parentheses match literally.
            assertTrue(Recorder.output(() -> indicator.updateIcon(0, status))
                .matches("Tray icon 0: UVICON" + (i + 1) + "(_16)? \"UVC Universal Village\\Q" + tips[i] + "\\E\"\n"));
        }
        // Type 1 is the new-mail icon, NEWMAILICON1, with its own tooltip.
        assertTrue(Recorder.output(() -> indicator.updateIcon(1, 0)).matches("Tray icon 1: NEWMAILICON1(_16)? \"New Message\\(s\\)\"\n"));
        assertEquals("Tray icon 1 removed\n", Recorder.output(() -> indicator.hideIcon(1)));
    }

    /** Each event reaches the listener with its id. */
    @Test
    public void nativeMenuAndClicksReachTheListener() throws Exception
    {
        // The fire methods are called directly, and each reaches the listener in call order.
        indicator.fireMenuCommand(5);
        indicator.fireClicked(2);
        indicator.fireNotifyWindowClicked(7);
        indicator.fireSysColorChange();
        assertEquals(List.of("menu 5", "click 2", "notify 7", "color"), listener.events);
        // updateSystrayMenu prints the menu number and status.
        assertEquals("Tray menu 0: status 2\n", Recorder.output(() -> indicator.updateSystrayMenu(0, 2)));
    }

    @Test
    public void idleTime() throws Exception
    {
        Thread.sleep(1100);
        assertTrue(indicator.getIdleTime() >= 1);
    }

    /** Each key keeps its own password in the native store. */
    @Test
    public void passwordSavedAndReadBack()
    {
        indicator.savePwd("me", new byte[] { 9, 8 });
        indicator.savePwd("you", new byte[] { 7 });
        assertArrayEquals(new byte[] { 9, 8 }, indicator.getPwd("me"));
        // Saving under "you" does not overwrite the password stored under "me".
        assertArrayEquals(new byte[] { 7 }, indicator.getPwd("you"));
    }

    @Test
    public void mailThroughMapi() throws Exception
    {
        // Attachments are passed as File objects, and the null bcc list prints as "none".
        assertEquals("MAPI mail to [a@example.org], cc [c@example.org], bcc none, subject \"Hi\", body \"Body\", attachments [/tmp/f.txt]\n",
            Recorder.output(() -> assertTrue(indicator.sendMail(List.of("a@example.org"), List.of("c@example.org"), null, "Hi", "Body",
                List.of(new File("/tmp/f.txt")), null, false))));
    }

    /** Folders open through showDocument, files through the desktop. */
    @Test
    public void showDocumentOpenAndPrint() throws Exception
    {
        Recorder.standIn(0, "xdg-open", "lp");
        // A folder goes through ShellExecute open and runs no logged command.
        assertEquals("ShellExecute open \"/tmp\"\n", Recorder.output(() -> indicator.openNativeFile(new File("/tmp"))));
        indicator.openNativeFile(new File("/tmp/a.txt"));
        indicator.printNativeFile(new File("/tmp/a.txt"));
        // Only the file open and print reach the logged commands.
        assertEquals("xdg-open /tmp/a.txt\nlp /tmp/a.txt\n", Recorder.calls());
    }

    @Test
    public void iconOfAFileType() throws Exception
    {
        assertEquals(16, indicator.getNativeFileIcon(Recorder.textFile(), 16).getWidth(null));
    }

    /** The default-program calls run only on Vista and later, after the registry update. */
    @Test
    public void fileAssociations() throws Exception
    {
        // The nanoTime suffix keeps the extension unregistered by earlier runs.
        String extension = "w" + System.nanoTime();
        indicator.addAssociation(false, extension, "C:\\UVC\\UVC.exe");
        assertEquals("[open: C:\\UVC\\UVC.exe -open %1]", new AssociationService().getFileExtensionAssociation(extension).getActionList().toString());
        // With the real os.name nothing is printed.
        assertEquals("", Recorder.output(() -> indicator.launchAssociationUI("uvc")));
        // Outside Vista and later, the check answers true.
        assertTrue(indicator.isCurrentAppDefaultAssociation(".uvc", "UVC", false));
        Runtime.getRuntime().exec("true").waitFor(); // the JDK's process class reads os.name once, when first used
        // "Windows 7" with "6.1" passes SystemUtils.d: the name starts with Windows, and the
        // leading number 6 is at least 6.
        Recorder.withProperty("os.name", "Windows 7", () -> Recorder.withProperty("os.version", "6.1", () -> {
            String printed = Recorder.output(() -> indicator.launchAssociationUI("uvc"));
            // The registry write is expected before the Default Programs UI line, which ends the
            // output.
            assertTrue(printed.contains("Registry HKEY_LOCAL_MACHINE\\SOFTWARE\\Universal Village Corporation\\UVC [] set"));
            assertTrue(printed.endsWith("Default Programs UI for \"uvc\"\n"));
            // The check answers false until setAppAssociationAsDefaultAll has run.
            assertFalse(indicator.isCurrentAppDefaultAssociation(".uvc", "UVC", false));
            indicator.setAppAssociationAsDefaultAll("UVC");
            assertTrue(indicator.isCurrentAppDefaultAssociation(".uvc", "UVC", false));
        }));
    }

    /** The frame flashes at once and on the 1.5 s timer until it is activated. */
    @Test
    public void flashWindowUntilActivated() throws Exception
    {
        // The first call flashes at once and prints one line.
        assertEquals("FlashWindow \"Chat\"\n", Recorder.output(() -> assertTrue(indicator.flashWindow(frame))));
        // A second call while already flashing prints nothing.
        assertEquals("", Recorder.output(() -> assertTrue(indicator.flashWindow(frame))));
        // It also adds no second listener to the loop.
        assertEquals(1, DesktopIndicator.loop.getActionListeners().length);
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_ACTIVATED));
        // Polls for up to 40 × 100 ms = 4 s for activation to stop the loop.
        for (int i = 0; i < 40 && DesktopIndicator.loop.isRunning(); i++)
            Thread.sleep(100);
        assertFalse(DesktopIndicator.loop.isRunning());
        // Stopping the loop also removes its listener.
        assertEquals(0, DesktopIndicator.loop.getActionListeners().length);
    }

    @Test
    public void windowTransparency() throws Exception
    {
        // The printed name comes from frame.getName(), and the percentage passes through
        // unchanged.
        assertEquals("Window " + frame.getName() + " alpha 70\n", Recorder.output(() -> indicator.setWindowTransparent(frame, 70)));
    }

    @Test
    public void autoStart() throws Exception
    {
        indicator.setAutoStart("/opt/uvc/UVC -autostart");
        // After setAutoStart with a command, isAutoStart answers true.
        assertTrue(indicator.isAutoStart());
    }

    @Test
    public void balloonMessage() throws Exception
    {
        // The two ints are printed as timeout and flags, in argument order.
        assertEquals("Balloon \"You have mail\", timeout 10, flags 1\n", Recorder.output(() -> indicator.notifyMessage("You have mail", 10, 1)));
    }

    @Test
    public void fileDialogsThroughXFileDialog()
    {
        // The factory passes the parent and title it receives on to the XFileDialog it returns.
        XFileDialog dialog = (XFileDialog) ao.getNativeProxyFactory().getInstance(frame, "Open");
        assertSame(frame, dialog.parent);
        assertEquals("Open", dialog.title);
    }
}
