package com.uvc.h;

import java.awt.Component;

/**
 * Makes the native file dialogs of ao.
 */
public interface ar
{
    public ao getInstance(Component parent, String title);
}
