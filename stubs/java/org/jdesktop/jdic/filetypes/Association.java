/*
 * Stand-in for JDIC's org.jdesktop.jdic.filetypes.Association, which no registry serves: a MIME
 * type, its file extensions, its actions and its icon file.
 */
package org.jdesktop.jdic.filetypes;

import java.util.ArrayList;
import java.util.List;

public class Association
{
    String mimeType;
    List fileExtensions = new ArrayList();
    List actions;
    String iconFileName;

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void addFileExtension(String fileExtension)
    {
        fileExtensions.add(AssociationService.plainExtension(fileExtension));
    }

    public void addAction(Action action)
    {
        if (actions == null)
            actions = new ArrayList();
        actions.add(action);
    }

    /**
     * The actions, or null while there is none.
     */
    public List getActionList()
    {
        return actions;
    }

    public String getIconFileName()
    {
        return iconFileName;
    }
}
