/*
 * Provides a NativeOSInterface whose every method does nothing. Each query returns false, 0 or
 * null, so callers that check the isNative methods fall back to their own handling of every
 * feature.
 */
package NativeLib;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.util.List;

public class NativeOSStub implements NativeOSInterface
{
    public void initialize(NativeOSListener listener, int instanceID)
    {
    }
    public void cleanup()
    {

    }
    /**
     * Reports that no native support exists, so callers skip the native features.
     */
    public boolean isNativeEnabled()
    {
        return false;
    }
    public boolean isNativeMail()
    {
        return false;
    }
    public boolean isNativeSystray()
    {
        return false;
    }
    public boolean isNativeBrowser()
    {
        return false;
    }
    public boolean isNativeCrypto()
    {
        return false;
    }
    public boolean isNativeAutoStart()
    {
        return false;
    }
    public boolean isNativeNotifyWindow()
    {
        return false;
    }
    public boolean isNativeAlpha()
    {
        return false;
    }
    public boolean isNativeAssociation()
    {
        return false;
    }

    /**
     * Always 0, so the user never appears idle.
     */
    public int getIdleTime()
    {
        return 0;
    }
    public void updateIcon(int type, int idx){}
    public void hideIcon(int type){}
    public void notifyMessage(String messageText, int messageType, int timeout){}
    public boolean showDocument(String fileandpath){return false;}
    public void savePwd(String owner, byte[] pwd){}
    /**
     * Never returns stored data, since savePwd keeps nothing.
     */
    public byte[] getPwd(String owner){return null;}
    public boolean flashWindow(Frame frame){return false;}
    public void setWindowTransparent(Window window, int alphaTransPercent){}
    public boolean sendMail(List recipients, List recipients_cc, List recipients_bcc, String subject, String content, List attachments, String plaintext, boolean bSigned){return false;}
    public void updateSystrayMenu(int menuName, int state){}
    public void setAutoStart(String autoStartCmd){}
    public boolean isAutoStart(){return false;}
    public Image getNativeFileIcon(File theFile, int size){return null;}
    public void openNativeFile(File theFile){}
    public void printNativeFile(File theFile){}
    public void addAssociation(boolean isMIME, String extension, String CmdAndParameter){}
    public void launchAssociationUI(String strMIMEorExt){}
    public boolean isCurrentAppDefaultAssociation(String strMIMEorExt, String extendedCmdAndoption, boolean forAllUser){return false;}
    public void setAppAssociationAsDefaultAll(String extendedCmdAndoption){}
}
