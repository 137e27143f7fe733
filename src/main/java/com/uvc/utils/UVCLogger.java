package com.uvc.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The app's log, over java.util.logging.
 */
public class UVCLogger
{
    /**
     * The warning level.
     */
    public static final Level c = Level.WARNING;
    private static final Logger logger = Logger.getLogger("UVC");

    public static void a(Level level, String message)
    {
        logger.log(level, message);
    }

    public static void a(String message)
    {
        logger.info(message);
    }

    /**
     * Logs the message, or the throwable's text when it is null, as a warning, with the stack
     * trace when withTrace is set.
     */
    public static void a(Throwable t, String message, boolean withTrace)
    {
        String text = message == null ? String.valueOf(t) : message;
        if (withTrace)
            logger.log(c, text, t);
        else
            logger.log(c, text);
    }
}
