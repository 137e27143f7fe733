/*
 * Asserts, for each fixed java.version or os.name and os.version set through
 * Recorder.withProperty, the values SystemUtils.a(), b() and d() return; the first column labels
 * each failure.
 */
package com.uvc.utils;

import static org.junit.Assert.*;

import NativeLib.Recorder;

import org.junit.Test;

/** The version and OS rules that gate the tray, the Dock menu and the Vista-only association calls. */
public class SystemUtilsTest
{
    @Test
    public void javaVersionAndUpdate() throws Exception
    {
        // Rows give the version, expected a() and expected b(); the -b02 row still expects 16 from
        // b().
        String[][] cases = { { "1.5.0", "150", "0" }, { "1.6.0_17", "160", "17" }, { "1.6.0_16-b02", "160", "16" },
            { "17.0.15", "1715", "0" }, { "17", "1700", "0" } };
        for (String[] c : cases)
            Recorder.withProperty("java.version", c[0], () -> {
                assertEquals(c[0], Integer.parseInt(c[1]), SystemUtils.a());
                assertEquals(c[0], Integer.parseInt(c[2]), SystemUtils.b());
            });
    }

    @Test
    public void vistaOrLater() throws Exception
    {
        // Linux 6.1.0 expects false while Windows 7 at 6.1 expects true.
        String[][] cases = { { "Windows 7", "6.1", "true" }, { "Windows 10", "10.0", "true" }, { "Windows XP", "5.1", "false" },
            { "Linux", "6.1.0", "false" } };
        for (String[] c : cases)
            Recorder.withProperty("os.name", c[0], () -> Recorder.withProperty("os.version", c[1],
                () -> assertEquals(c[0], Boolean.parseBoolean(c[2]), SystemUtils.d())));
    }
}
