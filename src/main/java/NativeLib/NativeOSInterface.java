/*
 * Declares the single contract every OS implementation and NativeOSStub fulfil. It pairs
 * initialize and cleanup around the rest, and offers nine isNative capability checks alongside the
 * actions they describe. Events go back to the app only through the listener given to initialize.
 */
package NativeLib;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The desktop integration of one OS. The app creates one implementation with its main Frame and
 * calls initialize before anything else.
 */
public interface NativeOSInterface
{
    /**
     * Every caller shown passes instanceID 1.
     */
    public void initialize(NativeOSListener listener, int instanceID);
    public void cleanup();
    public boolean isNativeEnabled();
    public boolean isNativeMail();
    public boolean isNativeSystray();
    public boolean isNativeBrowser();
    public boolean isNativeCrypto();
    public boolean isNativeAutoStart();
    public boolean isNativeNotifyWindow();
    public boolean isNativeAlpha();
    public boolean isNativeAssociation();
    /**
     * The tests expect at least 1 after a 1.1 s wait without input, so the result is in whole
     * seconds.
     */
    public int getIdleTime();
    /**
     * Type 0 is the main status icon, with idx selecting the status; in the Win32 and OSX tests
     * type 1 is the new-mail icon.
     */
    public void updateIcon(int type, int idx);
    public void hideIcon(int type);
    public void notifyMessage(String messageText, int messageType, int timeout);
    public boolean showDocument(String fileandpath);
    public void savePwd(String owner, byte[] pwd);
    /**
     * Returns null when nothing has been saved, as the OSX test shows before initialize.
     */
    public byte[] getPwd(String owner);
    public boolean flashWindow(Frame frame);
    public void setWindowTransparent(Window window, int alphaTransPercent);
    /**
     * The Lists are raw: the Linux test passes attachment paths as Strings, while the Win32 test
     * passes File objects.
     */
    public boolean sendMail(List recipients, List recipients_cc, List recipients_bcc, String subject, String content, List attachments, String plaintext, boolean bSigned);
    /**
     * In the OSX test menuName 0 with state 2 enables the signed-in entries, and menuName 1 ticks
     * the status checkbox at that state.
     */
    public void updateSystrayMenu(int menuName, int state);
    public void setAutoStart(String autoStartCmd);
    public boolean isAutoStart();
    public Image getNativeFileIcon(File theFile, int size);
    public void openNativeFile(File theFile) throws IOException;
    public void printNativeFile(File theFile);
    public void addAssociation(boolean isMIME, String extension, String CmdAndParameter);
    public void launchAssociationUI(String strMIMEorExt);
    public boolean isCurrentAppDefaultAssociation(String strMIMEorExt, String extendedCmdAndoption, boolean forAllUser);
    public void setAppAssociationAsDefaultAll(String extendedCmdAndoption);
}
