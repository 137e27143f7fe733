/*
 * Stand-in for JDIC's org.jdesktop.jdic.tray.TrayIcon, which no registry serves: an icon in the
 * SystemTray window with a tooltip and a popup menu. A click fires the action listeners, a popup
 * trigger shows the menu.
 */
package org.jdesktop.jdic.tray;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

public class TrayIcon
{
    /**
     * The size of the icons in the SystemTray window.
     */
    static final int ICON_SIZE = 24;

    final JLabel label = new JLabel();
    private final List actionListeners = new ArrayList();
    private Icon icon;
    private boolean iconAutoSize = false;

    public TrayIcon(Icon icon, String caption, final JPopupMenu popup)
    {
        setIcon(icon);
        setToolTip(caption);
        label.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                showPopup(e);
            }

            public void mouseClicked(MouseEvent e)
            {
                if (e.isPopupTrigger() || e.getButton() != MouseEvent.BUTTON1)
                    return;
                ActionEvent click = new ActionEvent(TrayIcon.this, ActionEvent.ACTION_PERFORMED, "TrayIconClicked");
                for (Iterator i = new ArrayList(actionListeners).iterator(); i.hasNext(); )
                    ((ActionListener) i.next()).actionPerformed(click);
            }

            private void showPopup(MouseEvent e)
            {
                if (e.isPopupTrigger() && popup != null)
                    popup.show(label, e.getX(), e.getY());
            }
        });
    }

    public void setIcon(Icon icon)
    {
        this.icon = icon;
        if (iconAutoSize && icon instanceof ImageIcon)
        {
            ImageIcon image = (ImageIcon) icon;
            Image scaled = image.getImage().getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH);
            label.setIcon(new ImageIcon(scaled, image.getDescription()));
        }
        else
            label.setIcon(icon);
    }

    public void setToolTip(String tooltip)
    {
        label.setToolTipText(tooltip);
    }

    /**
     * With autosize set, the icon is scaled to the size of the SystemTray window's icons.
     */
    public void setIconAutoSize(boolean autoSize)
    {
        iconAutoSize = autoSize;
        setIcon(icon);
        if (label.getParent() != null)
            SystemTray.getDefaultSystemTray().layout();
    }

    public void addActionListener(ActionListener listener)
    {
        actionListeners.add(listener);
    }

    /**
     * Where the icon shows on the screen, or null while it is not shown.
     */
    public Point getLocationOnScreen()
    {
        return label.isShowing() ? label.getLocationOnScreen() : null;
    }
}
