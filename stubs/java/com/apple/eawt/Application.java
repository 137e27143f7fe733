/*
 * Stand-in for the macOS Dock of com.apple.eawt.Application, which exists only in macOS JDKs. It
 * keeps the Dock menu and prints to System.out what the Dock would show.
 */
package com.apple.eawt;

import java.awt.PopupMenu;

public class Application
{
    private static final Application application = new Application();
    private PopupMenu dockMenu;

    public static Application getApplication()
    {
        return application;
    }

    public void setDockMenu(PopupMenu menu)
    {
        dockMenu = menu;
    }

    /**
     * The menu the Dock shows for the app's icon.
     */
    public PopupMenu getDockMenu()
    {
        return dockMenu;
    }

    public void setDockIconBadge(String badge)
    {
        System.out.println("Dock badge: \"" + badge + "\"");
    }

    public void requestUserAttention(boolean critical)
    {
        System.out.println("Dock: requestUserAttention(" + critical + ")");
    }
}
