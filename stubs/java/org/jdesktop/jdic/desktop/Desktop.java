/*
 * Stand-in for JDIC's org.jdesktop.jdic.desktop.Desktop, which no registry serves: hands files and
 * mail to the desktop's own programs from xdg-utils (xdg-open, xdg-email) and CUPS (lp).
 */
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Desktop
{
    /**
     * Opens the file with the desktop's program for its type.
     */
    public static void open(File file)
    {
        run(List.of("xdg-open", file.getPath()));
    }

    /**
     * Prints the file on the default printer.
     */
    public static void print(File file)
    {
        run(List.of("lp", file.getPath()));
    }

    /**
     * Opens a new message in the desktop's mail program, filled with each field that is given.
     */
    public static void mail(Message message)
    {
        List command = new ArrayList();
        command.add("xdg-email");
        addEach(command, "--cc", message.ccAddrs);
        addEach(command, "--bcc", message.bccAddrs);
        if (message.subject != null)
        {
            command.add("--subject");
            command.add(message.subject);
        }
        if (message.body != null)
        {
            command.add("--body");
            command.add(message.body);
        }
        addEach(command, "--attach", message.attachments);
        addEach(command, null, message.toAddrs);
        run(command);
    }

    private static void addEach(List command, String option, List values)
    {
        if (values == null)
            return;
        for (Iterator i = values.iterator(); i.hasNext(); )
        {
            if (option != null)
                command.add(option);
            command.add(String.valueOf(i.next()));
        }
    }

    /**
     * Runs the command and waits for it. Throws when it can't start or exits non-zero.
     */
    private static void run(List command)
    {
        int exitCode;
        try
        {
            exitCode = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start().waitFor();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(command.get(0) + ": " + e, e);
        }
        if (exitCode != 0)
            throw new IllegalStateException(command.get(0) + " exited with " + exitCode);
    }
}
