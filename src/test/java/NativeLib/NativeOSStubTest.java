/*
 * Checks that NativeOSStub, the fallback when no OS matches, offers nothing. All nine capability
 * checks are false, and actions leave no trace that can be read back. Queries answer false, 0 or
 * null, and the listener gets no event.
 */
package NativeLib;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.util.List;

import org.junit.Test;

public class NativeOSStubTest
{
    @Test
    public void everyCheckIsFalseAndEveryActionDoesNothing() throws Exception
    {
        NativeOSInterface stub = new NativeOSStub();
        Recorder listener = new Recorder();
        stub.initialize(listener, 1);
        assertEquals(List.of(), Recorder.capabilities(stub));
        stub.savePwd("me", new byte[] { 1, 2 });
        stub.setAutoStart("uvc");
        stub.updateIcon(0, 1);
        // getPwd is null even right after savePwd for the same owner.
        assertNull(stub.getPwd("me"));
        // Any single true answer fails the assertion. Because of short-circuit evaluation, the
        // calls after it are then skipped.
        assertFalse(stub.isAutoStart() || stub.showDocument("/tmp") || stub.flashWindow(new Frame())
            || stub.sendMail(List.of("a@example.org"), null, null, "Hi", "Body", null, null, false)
            || stub.isCurrentAppDefaultAssociation("uvc", "UVC", false));
        assertEquals(0, stub.getIdleTime());
        assertNull(stub.getNativeFileIcon(new File("pom.xml"), 16));
        assertTrue(listener.events.isEmpty());
        stub.cleanup();
    }
}
