/*
 * Stand-in for JDIC's org.jdesktop.jdic.misc.Alerter, which no registry serves: asks for the user's
 * attention to a window.
 */
package org.jdesktop.jdic.misc;

import java.awt.Frame;
import java.awt.Taskbar;

public class Alerter
{
    public static Alerter newInstance()
    {
        return new Alerter();
    }

    /**
     * Requests the user's attention through the desktop's task bar where it supports that, else
     * brings the frame to the front.
     */
    public void alert(Frame frame)
    {
        if (Taskbar.isTaskbarSupported() && Taskbar.getTaskbar().isSupported(Taskbar.Feature.USER_ATTENTION_WINDOW))
            Taskbar.getTaskbar().requestWindowUserAttention(frame);
        else
            frame.toFront();
    }
}
