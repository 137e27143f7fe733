/*
 * Tests the Linux DesktopIndicator in a live AWT session. The tray appears only when java.version
 * reads 1.5.0 during initialize. The tray icon is found as the JLabel in a showing JWindow, and
 * its popup is opened with a right-button press. Mail, open and print run through Recorder.standIn
 * scripts whose arguments Recorder.calls returns, and associations are checked through JDIC's
 * AssociationService.
 */
package NativeLib.Linux;

import static org.junit.Assert.*;

import NativeLib.Recorder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.MenuSelectionManager;

import org.jdesktop.jdic.filetypes.Action;
import org.jdesktop.jdic.filetypes.Association;
import org.jdesktop.jdic.filetypes.AssociationService;
import org.junit.After;
import org.junit.Test;

public class DesktopIndicatorTest
{
    /**
     * JUnit builds a new test object for each test, so each test gets a fresh Recorder and a fresh
     * indicator.
     */
    private final Recorder listener = new Recorder();
    private final DesktopIndicator indicator = new DesktopIndicator(new Frame());

    @After
    public void cleanup()
    {
        // Runs even when a test fails, so the indicator a test created is cleaned up before the
        // next test starts.
        indicator.cleanup();
    }

    /** On Java 1.6 and later no tray is set up, so the listener is not kept. */
    @Test
    public void startAndStop()
    {
        // The indicator reports nothing enabled before initialize.
        assertFalse(indicator.isNativeEnabled());
        indicator.initialize(listener, 1);
        // With the real, newer Java version only enabled and mail remain; systray is absent.
        assertEquals(List.of("enabled", "mail"), Recorder.capabilities(indicator));
        // The Sign In command goes straight to actionPerformed. The event list staying empty shows
        // it was not forwarded.
        indicator.actionPerformed(new ActionEvent(this, 0, "SignIn"));
        assertTrue(listener.events.isEmpty());
    }

    @Test
    public void trayIconPerStatus() throws Exception
    {
        // The version override lasts only for the initialize call, so the tray decision is made
        // there.
        Recorder.withProperty("java.version", "1.5.0", () -> indicator.initialize(listener, 1));
        assertTrue(indicator.isNativeSystray());
        JLabel icon = trayIcon();
        // Each row gives an icon file stem and a tooltip, with the row index passed as the status
        // to updateIcon(0, i). For example, i = 2 expects UVBallsBusy.png and the "(Busy)"
        // tooltip.
        String[][] statuses = { { "UVBalls30", "UVC Universal Village" }, { "UVBallsAway", "UVC Universal Village (Away)" },
            { "UVBallsBusy", "UVC Universal Village (Busy)" }, { "UVBallsOffline", "UVC Universal Village (Not Signed In)" } };
        for (int i = 0; i < statuses.length; i++)
        {
            indicator.updateIcon(0, i);
            // The image is identified through its ImageIcon description, which ends in
            // "/<stem>.png".
            assertTrue(((ImageIcon) icon.getIcon()).getDescription().endsWith("/" + statuses[i][0] + ".png"));
            assertEquals(statuses[i][1], icon.getToolTipText());
        }
        indicator.hideIcon(0);
        // hideIcon(0) takes the label off the screen instead of merely blanking it.
        assertFalse(icon.isShowing());
    }

    /** Sign In is enabled in state 0, the other entries in state 2. */
    @Test
    public void trayMenuAndClickReachTheListener() throws Exception
    {
        Recorder.withProperty("java.version", "1.5.0", () -> indicator.initialize(listener, 1));
        indicator.updateSystrayMenu(0, 0);
        JPopupMenu menu = openMenu();
        // In state 0 only index 2 is enabled; indexes 0, 3 and 4 are not.
        assertTrue(menu.getComponent(2).isEnabled());
        assertFalse(menu.getComponent(0).isEnabled() || menu.getComponent(3).isEnabled() || menu.getComponent(4).isEnabled());
        ((JMenuItem) menu.getComponent(2)).doClick();
        indicator.updateSystrayMenu(0, 2);
        // The popup is reopened for every click. The five clicks yield four events: 3, 4 and 6
        // give menu 2, 3 and 4, and 0 gives "click 0". Index 2 adds nothing once state 2 is set.
        for (int item : new int[] { 3, 4, 6, 0, 2 })
            ((JMenuItem) openMenu().getComponent(item)).doClick();
        // A plain left click on the tray label is reported as a click with id 0.
        trayIcon().dispatchEvent(new MouseEvent(trayIcon(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
        assertEquals(List.of("menu 1", "menu 2", "menu 3", "menu 4", "click 0", "click 0"), listener.events);
    }

    @Test
    public void idleTimeFromThePointer() throws Exception
    {
        // Read right after construction, before any wait.
        assertEquals(0, indicator.getIdleTime());
        // Waiting just over a second guarantees at least one whole second of idle time.
        Thread.sleep(1100);
        assertTrue(indicator.getIdleTime() >= 1);
    }

    @Test
    public void passwordSavedAndReadBack()
    {
        indicator.initialize(listener, 1);
        // The password is saved after initialize, then read back under the same owner name.
        indicator.savePwd("me", new byte[] { 3, 1, 4 });
        assertArrayEquals(new byte[] { 3, 1, 4 }, indicator.getPwd("me"));
    }

    /** sendMail answers false when the mail program fails. */
    @Test
    public void mailThroughTheDesktop() throws Exception
    {
        indicator.initialize(listener, 1);
        // Exit code 0 from the logging script makes sendMail answer true.
        Recorder.standIn(0, "xdg-email");
        assertTrue(indicator.sendMail(List.of("a@example.org"), List.of("c@example.org"), null, "Hi", "Body", List.of("/tmp/f.txt"), null, false));
        // Expected argument order: --cc, then --subject, --body and --attach, with the recipient
        // last. The null bcc list adds no flag.
        assertEquals("xdg-email --cc c@example.org --subject Hi --body Body --attach /tmp/f.txt a@example.org\n", Recorder.calls());
        // standIn also clears the call log; exit code 1 now makes sendMail answer false.
        Recorder.standIn(1, "xdg-email");
        assertFalse(indicator.sendMail(List.of("a@example.org"), null, null, "Hi", "Body", null, null, false));
    }

    @Test
    public void openAndPrintWithTheDesktop() throws Exception
    {
        Recorder.standIn(0, "xdg-open", "lp");
        indicator.openNativeFile(new File("/tmp/a b.txt"));
        indicator.printNativeFile(new File("/tmp/a b.txt"));
        // Both commands land in one log in call order, open first and then print.
        assertEquals("xdg-open /tmp/a b.txt\nlp /tmp/a b.txt\n", Recorder.calls());
    }

    @Test
    public void iconOfAFileType() throws Exception
    {
        // A requested size of 32 comes back as a 32 by 32 image.
        Image icon = indicator.getNativeFileIcon(Recorder.textFile(), 32);
        assertEquals(32, icon.getWidth(null));
        assertEquals(32, icon.getHeight(null));
    }

    /** A registered extension keeps its old actions; a MIME type starts afresh. */
    @Test
    public void fileAssociations() throws Exception
    {
        AssociationService service = new AssociationService();
        // The nanoTime suffix gives an extension that no earlier run has registered.
        String extension = "t" + System.nanoTime();
        Association old = new Association();
        old.addFileExtension(extension);
        old.addAction(new Action("edit", "editor %1"));
        service.registerUserAssociation(old);
        // The extension already has an edit action, which stays; open is appended using "<command>
        // -open %1".
        indicator.addAssociation(false, extension, "/opt/uvc/uvc");
        assertEquals("[edit: editor %1, open: /opt/uvc/uvc -open %1]", service.getFileExtensionAssociation(extension).getActionList().toString());
        indicator.addAssociation(true, "application/pdf", "/opt/uvc/uvc");
        File pdf = File.createTempFile("doc", ".pdf");
        // The MIME association is looked up through a new .pdf file, whose type comes from its
        // content lookup. Only the open action is expected.
        assertEquals("[open: /opt/uvc/uvc -open %1]", service.getAssociationByContent(pdf.toURI().toURL()).getActionList().toString());
    }

    /**
     * Returns the first JLabel inside any showing JWindow, and fails the test when none is
     * showing.
     */
    private static JLabel trayIcon()
    {
        for (Window window : Window.getWindows())
            if (window instanceof JWindow && window.isShowing())
                for (Component c : ((Container) ((JWindow) window).getContentPane()).getComponents())
                    if (c instanceof JLabel)
                        return (JLabel) c;
        throw new AssertionError("no tray icon shown");
    }

    private static JPopupMenu openMenu()
    {
        // Clearing the selection first ensures that getSelectedPath()[0] is the popup opened below
        // rather than one left open earlier.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        JLabel icon = trayIcon();
        // A button-3 press with popupTrigger set to true opens the tray popup.
        icon.dispatchEvent(new MouseEvent(icon, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, true, MouseEvent.BUTTON3));
        return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    }
}
