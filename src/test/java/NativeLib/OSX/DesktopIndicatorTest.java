/*
 * Tests the OSX DesktopIndicator through the Dock menu that com.apple.eawt Application holds, and
 * through Dock output printed on System.out and captured by Recorder.output. The Dock menu and
 * attention request are expected only when java.version reads 1.6.0_17 during the relevant call.
 * Mail, open and print are checked through logging scripts from Recorder.standIn.
 */
package NativeLib.OSX;

import static org.junit.Assert.*;

import NativeLib.Recorder;

import com.apple.eawt.Application;

import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class DesktopIndicatorTest
{
    private final Recorder listener = new Recorder();
    private final DesktopIndicator indicator = new DesktopIndicator(new Frame("Chat"));

    @After
    public void cleanup()
    {
        indicator.cleanup();
    }

    /** cleanup drops the listener. */
    @Test
    public void startAndStop()
    {
        assertFalse(indicator.isNativeEnabled());
        indicator.initialize(listener, 1);
        assertEquals(List.of("enabled", "mail"), Recorder.capabilities(indicator));
        // The Exit command maps to menu command 4.
        indicator.actionPerformed(new ActionEvent(this, 0, "Exit"));
        indicator.cleanup();
        indicator.actionPerformed(new ActionEvent(this, 0, "Exit"));
        // A single "menu 4" shows that the second Exit, sent after cleanup, did not reach the
        // listener.
        assertEquals(List.of("menu 4"), listener.events);
    }

    @Test
    public void dockMenu() throws Exception
    {
        // The Dock menu is built under the overridden version, during initialize only.
        Recorder.withProperty("java.version", "1.6.0_17", () -> indicator.initialize(listener, 1));
        PopupMenu menu = Application.getApplication().getDockMenu();
        assertTrue(menu.getItem(0).isEnabled());
        // Before any updateSystrayMenu, item 0 is enabled and items 1, 5 and 12 are not.
        assertFalse(menu.getItem(1).isEnabled() || menu.getItem(5).isEnabled() || menu.getItem(12).isEnabled());
        // State 2 flips the menu: item 0 is disabled, and items 1, 2, 7 and 9 become enabled.
        indicator.updateSystrayMenu(0, 2);
        assertFalse(menu.getItem(0).isEnabled());
        assertTrue(menu.getItem(1).isEnabled() && menu.getItem(2).isEnabled() && menu.getItem(7).isEnabled() && menu.getItem(9).isEnabled());
        indicator.updateSystrayMenu(1, 2);
        // Checkbox items 4 to 7 track the status, and state 2 ticks only index 6, which is 4 + 2.
        for (int i = 4; i <= 7; i++)
            assertEquals(i == 6, ((CheckboxMenuItem) menu.getItem(i)).getState());
        // Checkboxes are driven with a SELECTED ItemEvent and other items with their own action
        // command. Indexes 3 and 8 are skipped.
        for (int i : new int[] { 0, 1, 2, 4, 5, 6, 7, 9, 10, 11, 12 })
        {
            MenuItem item = menu.getItem(i);
            if (item instanceof CheckboxMenuItem)
                item.dispatchEvent(new ItemEvent((CheckboxMenuItem) item, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
            else
                item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
        }
        // Items 0 to 2 give menu 1 to 3, checkboxes 4 to 7 give menu 20 to 23, and items 9 to 12
        // give menu 50 to 53.
        assertEquals("[menu 1, menu 2, menu 3, menu 20, menu 21, menu 22, menu 23, menu 50, menu 51, menu 52, menu 53]",
            listener.events.toString());
    }

    /** Only icon type 1, new mail, shows the badge. */
    @Test
    public void dockBadgeForNewMail() throws Exception
    {
        indicator.initialize(listener, 1);
        // updateIcon(0, 3) prints nothing, updateIcon(1, 3) sets the badge "New", and hideIcon(1)
        // clears it to an empty string.
        assertEquals("Dock badge: \"New\"\nDock badge: \"\"\n", Recorder.output(() -> {
            indicator.updateIcon(0, 3);
            indicator.updateIcon(1, 3);
            indicator.hideIcon(1);
        }));
    }

    @Test
    public void askForAttention() throws Exception
    {
        Frame frame = new Frame("Chat");
        // flashWindow answers false before initialize.
        assertFalse(indicator.flashWindow(frame));
        indicator.initialize(listener, 1);
        // The output capture wraps the version override, so the printed request is caught. Exactly
        // one line is expected.
        String printed = Recorder.output(() -> Recorder.withProperty("java.version", "1.6.0_17", () -> assertTrue(indicator.flashWindow(frame))));
        assertEquals("Dock: requestUserAttention(true)\n", printed);
    }

    @Test
    public void idleTime() throws Exception
    {
        assertEquals(0, indicator.getIdleTime());
        Thread.sleep(1100);
        assertTrue(indicator.getIdleTime() >= 1);
    }

    @Test
    public void passwordSavedAndReadBack()
    {
        // Before initialize and before any save, no password is found.
        assertNull(indicator.getPwd("me"));
        indicator.initialize(listener, 1);
        indicator.savePwd("me", new byte[] { 2, 7 });
        assertArrayEquals(new byte[] { 2, 7 }, indicator.getPwd("me"));
    }

    @Test
    public void mailThroughTheDesktop() throws Exception
    {
        indicator.initialize(listener, 1);
        Recorder.standIn(0, "xdg-email");
        // Only bcc and subject are given, so cc, body and attachments add no arguments.
        assertTrue(indicator.sendMail(List.of("a@example.org"), null, List.of("b@example.org"), "Hi", null, null, null, false));
        assertEquals("xdg-email --bcc b@example.org --subject Hi a@example.org\n", Recorder.calls());
    }

    @Test
    public void openAndPrint() throws Exception
    {
        Recorder.standIn(0, "open", "lp");
        indicator.openNativeFile(new File("/tmp/a b.txt"));
        assertEquals("open /tmp/a b.txt\n", Recorder.calls());
        indicator.printNativeFile(new File("/tmp/a b.txt"));
        // The log keeps growing until the next standIn, so the second read holds both calls.
        assertEquals("open /tmp/a b.txt\nlp /tmp/a b.txt\n", Recorder.calls());
    }
}
