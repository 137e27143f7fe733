/*
 * Stand-in for JDIC's org.jdesktop.jdic.desktop.Message, which no registry serves: a mail message
 * that holds what is set, for Desktop.mail.
 */
package org.jdesktop.jdic.desktop;

import java.util.List;

public class Message
{
    String subject;
    String body;
    List toAddrs;
    List ccAddrs;
    List bccAddrs;
    List attachments;

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setToAddrs(List toAddrs)
    {
        this.toAddrs = toAddrs;
    }

    public void setCcAddrs(List ccAddrs)
    {
        this.ccAddrs = ccAddrs;
    }

    public void setBccAddrs(List bccAddrs)
    {
        this.bccAddrs = bccAddrs;
    }

    /**
     * The paths of the files to attach.
     */
    public void setAttachments(List attachments)
    {
        this.attachments = attachments;
    }
}
