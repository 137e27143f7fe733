package com.uvc.h;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

public class S
{
    /**
     * The active window, or null when none of the app's windows is active.
     */
    public static Window a()
    {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }
}
