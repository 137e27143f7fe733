/*
 * Stand-in for JDIC's org.jdesktop.jdic.desktop.Desktop, which no registry serves: hands files and
 * mail to the desktop's own programs from xdg-utils (xdg-open, xdg-email) and CUPS (lp). Opening and
 * mail return once the program has started, as JDIC's do; outside a full desktop xdg-open and
 * xdg-email exit only when the program they start exits.
 */
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Desktop
{
    /**
     * Opens the file with the desktop's program for its type.
     */
    public static void open(File file)
    {
        run(List.of("xdg-open", file.getPath()), false);
    }

    /**
     * Prints the file on the default printer, waiting for lp, which only queues the job.
     */
    public static void print(File file)
    {
        run(List.of("lp", file.getPath()), true);
    }

    /**
     * Opens a new message in the desktop's mail program, filled with each field that is given and,
     * for subject and body, not empty: xdg-email refuses an empty one.
     */
    public static void mail(Message message)
    {
        List command = new ArrayList();
        command.add("xdg-email");
        addEach(command, "--cc", message.ccAddrs);
        addEach(command, "--bcc", message.bccAddrs);
        if (message.subject != null && !message.subject.isEmpty())
        {
            command.add("--subject");
            command.add(message.subject);
        }
        if (message.body != null && !message.body.isEmpty())
        {
            command.add("--body");
            command.add(message.body);
        }
        addEach(command, "--attach", message.attachments);
        addEach(command, null, message.toAddrs);
        run(command, false);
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
     * Runs the command and waits for it to end, or when toEnd is false, for about a second and then
     * leaves it running. Throws when it can't start or exits non-zero within the wait.
     */
    private static void run(List command, boolean toEnd)
    {
        int exitCode;
        try
        {
            Process process = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            if (!toEnd && !process.waitFor(1, TimeUnit.SECONDS))
                return;
            exitCode = process.waitFor();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(command.get(0) + ": " + e, e);
        }
        if (exitCode != 0)
            throw new IllegalStateException(command.get(0) + " exited with " + exitCode);
    }
}
