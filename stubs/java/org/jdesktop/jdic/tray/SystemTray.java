/*
 * Stand-in for JDIC's org.jdesktop.jdic.tray.SystemTray, which no registry serves, and for the
 * desktop's notification area, which java.awt.TrayIcon can't place: one undecorated window, always
 * on top at the screen's top right, that shows each added TrayIcon.
 */
package org.jdesktop.jdic.tray;

import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.GraphicsEnvironment;

import javax.swing.JWindow;

public class SystemTray
{
    private static SystemTray defaultTray;
    private final JWindow window = new JWindow();

    private SystemTray()
    {
        window.getContentPane().setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 2));
        window.setAlwaysOnTop(true);
    }

    public static synchronized SystemTray getDefaultSystemTray()
    {
        if (defaultTray == null)
            defaultTray = new SystemTray();
        return defaultTray;
    }

    public void addTrayIcon(TrayIcon trayIcon)
    {
        window.getContentPane().add(trayIcon.label);
        layout();
    }

    public void removeTrayIcon(TrayIcon trayIcon)
    {
        window.getContentPane().remove(trayIcon.label);
        layout();
    }

    /**
     * Fits the window to its icons at the screen's top right, and hides it while it has none.
     */
    void layout()
    {
        window.pack();
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        window.setLocation(screen.x + screen.width - window.getWidth(), screen.y);
        window.setVisible(window.getContentPane().getComponentCount() > 0);
    }
}
