/*
 * Stand-in for JDIC's org.jdesktop.jdic.filetypes.AssociationService, which no registry serves.
 * The user's associations are kept in java.util.prefs, one node for each file extension and each
 * MIME type; types that are not registered are guessed by the JDK and take their icon from the
 * desktop's icon theme.
 */
package org.jdesktop.jdic.filetypes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class AssociationService
{
    private static final String ICON_THEME_FOLDER = "/usr/share/icons/Adwaita/48x48/mimetypes/";
    private static final String GENERIC_ICON = "text-x-generic.png";
    private final Preferences root = Preferences.userRoot().node("org/jdesktop/jdic/filetypes");

    /**
     * Unlike JDIC, which throws when the association is already registered, this stub writes over
     * any earlier node for the same extension or MIME type without a check.
     */
    public void registerUserAssociation(Association association)
    {
        for (Iterator i = association.fileExtensions.iterator(); i.hasNext(); )
            store(root.node("extension/" + i.next()), association);
        if (association.mimeType != null)
            store(root.node("mime/" + association.mimeType), association);
        flush();
    }

    /**
     * Unlike JDIC, which throws when the association is not registered, this stub skips each node
     * that is missing and returns without error.
     */
    public void unregisterUserAssociation(Association association)
    {
        for (Iterator i = association.fileExtensions.iterator(); i.hasNext(); )
            removeNode("extension/" + i.next());
        if (association.mimeType != null)
            removeNode("mime/" + association.mimeType);
        flush();
    }

    /**
     * The association registered for the extension, with or without its dot, or null.
     */
    public Association getFileExtensionAssociation(String fileExtension)
    {
        return load("extension/" + plainExtension(fileExtension));
    }

    /**
     * The association registered for the file's extension, else the one for its MIME type as the
     * JDK guesses it; for a type that is not registered a new association with the theme's icon;
     * null when the type is unknown.
     */
    public Association getAssociationByContent(URL url)
    {
        String name = new File(url.getPath()).getName();
        int dot = name.lastIndexOf('.');
        Association association = dot < 0 ? null : getFileExtensionAssociation(name.substring(dot + 1));
        if (association != null)
            return association;
        String mimeType = null;
        try (InputStream in = new BufferedInputStream(url.openStream()))
        {
            mimeType = URLConnection.guessContentTypeFromStream(in);
        }
        catch (Exception e)
        {
        }
        if (mimeType == null)
            mimeType = URLConnection.guessContentTypeFromName(name);
        if (mimeType == null)
            return null;
        association = load("mime/" + mimeType);
        if (association == null)
        {
            association = new Association();
            association.setMimeType(mimeType);
            File icon = new File(ICON_THEME_FOLDER + mimeType.replace('/', '-') + ".png");
            association.iconFileName = icon.exists() ? icon.getPath() : ICON_THEME_FOLDER + GENERIC_ICON;
        }
        return association;
    }

    static String plainExtension(String fileExtension)
    {
        return fileExtension.startsWith(".") ? fileExtension.substring(1) : fileExtension;
    }

    private void store(Preferences node, Association association)
    {
        if (association.mimeType != null)
            node.put("mimeType", association.mimeType);
        node.put("fileExtensions", String.join(" ", association.fileExtensions));
        if (association.iconFileName != null)
            node.put("iconFileName", association.iconFileName);
        if (association.actions != null)
            for (Iterator i = association.actions.iterator(); i.hasNext(); )
            {
                Action action = (Action) i.next();
                node.node("actions").put(action.verb, action.command);
            }
    }

    private Association load(String path)
    {
        try
        {
            if (!root.nodeExists(path))
                return null;
            Preferences node = root.node(path);
            Association association = new Association();
            association.mimeType = node.get("mimeType", null);
            for (String extension : node.get("fileExtensions", "").split(" "))
                if (!extension.isEmpty())
                    association.fileExtensions.add(extension);
            association.iconFileName = node.get("iconFileName", null);
            if (node.nodeExists("actions"))
                for (String verb : node.node("actions").keys())
                    association.addAction(new Action(verb, node.node("actions").get(verb, null)));
            return association;
        }
        catch (BackingStoreException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private void removeNode(String path)
    {
        try
        {
            if (root.nodeExists(path))
                root.node(path).removeNode();
        }
        catch (BackingStoreException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private void flush()
    {
        try
        {
            root.flush();
        }
        catch (BackingStoreException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
