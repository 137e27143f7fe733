/*
 * Stand-in for JDIC's org.jdesktop.jdic.icons.impl.UnixIconProvider, which no registry serves:
 * reads an icon file of the desktop's theme.
 */
package org.jdesktop.jdic.icons.impl;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class UnixIconProvider
{
    /**
     * The image in the file scaled to size x size, or null when there is no such file.
     */
    public Image getIcon(String iconFileName, int size, Toolkit toolkit)
    {
        try
        {
            BufferedImage image = iconFileName == null ? null : ImageIO.read(new File(iconFileName));
            if (image == null)
                return null;
            BufferedImage icon = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = icon.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, size, size, null);
            g.dispose();
            return icon;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
