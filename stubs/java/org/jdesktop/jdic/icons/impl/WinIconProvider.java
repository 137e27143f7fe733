/*
 * Stand-in for JDIC's org.jdesktop.jdic.icons.impl.WinIconProvider, which no registry serves. The
 * icon file names come from the same AssociationService, so it reads them as UnixIconProvider does.
 */
package org.jdesktop.jdic.icons.impl;

public class WinIconProvider extends UnixIconProvider
{
}
