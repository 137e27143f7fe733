/*
 * Stand-in for JDIC's org.jdesktop.jdic.filetypes.Action, which no registry serves: a verb and the
 * command that carries it out.
 */
package org.jdesktop.jdic.filetypes;

public class Action
{
    final String verb;
    final String command;

    public Action(String verb, String command)
    {
        this.verb = verb;
        this.command = command;
    }

    public String toString()
    {
        return verb + ": " + command;
    }
}
