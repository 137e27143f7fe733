/*
 * Connects the application to a Windows native library through NativeOSInterface: tray icons with
 * a localized menu, balloon notices, window flashing and transparency, autostart, stored byte
 * data, mail, document opening, registry checks and file associations. initialize must run first.
 * It loads the DLLs, fills the static icon handle tables, builds the menu labels, registers the
 * main listener and shows the main icon. Only then does bInitialized become true; until then most
 * methods return at once with a neutral result. The public fire methods fan events out to the
 * registered listeners, and cleanup undoes initialize. One static Swing timer, shared by all
 * instances, drives FlashWindowListener objects.
 */
package NativeLib.Win32;

import NativeLib.NativeOSInterface;
import NativeLib.NativeOSListener;

import com.uvc.h.ao;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.SystemUtils;
import com.uvc.utils.UVCLogger;
import com.uvc.utils.Utils;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.filetypes.Action;
import org.jdesktop.jdic.filetypes.Association;
import org.jdesktop.jdic.filetypes.AssociationService;
import org.jdesktop.jdic.icons.impl.WinIconProvider;

public class DesktopIndicator
  implements NativeOSInterface
{
  /**
   * Created only at the very end of a successful initialize; cleanup disables it only when it is
   * set.
   */
  private NativeIdleTime idletime;
  private Frame parentFrame;
  private NativeOSListener mainlistener;
  /**
   * Becomes true only after both libraries and every icon load, and is cleared again in cleanup;
   * nearly every public method checks it first.
   */
  private boolean bInitialized;
  /**
   * Native handles returned by loadImage, indexed by the iconImage number that updateIcon
   * receives; static, so all instances share and overwrite them.
   */
  static int[] imageID;
  private static final String[] IconFiles =
  { "UVICON1", "UVICON2", "UVICON3", "UVICON4", "UVICON5", "UVICON6", "UVICON7" };

  private static final String[] IconFiles_16 = 
  { "UVICON1_16", "UVICON2_16", "UVICON3_16", "UVICON4_16", "UVICON5_16", "UVICON6_16", "UVICON7_16" };

  static int[] newMailImageID;
  private static final String[] NewMailIconFiles =
  { "NEWMAILICON1" };
  private static final String[] NewMailIconFiles_16 =
  { "NEWMAILICON1_16" };

  /**
   * Locale keys indexed by the same iconImage as imageID, so entry 2 (Busy) belongs with
   * IconFiles[2]; the order must stay aligned with IconFiles.
   */
  private static final String[] ToolTipName = { 
    "UVC_Universal_Village", 
    "UVC_Universal_Village_(Away)", 
    "UVC_Universal_Village_(Busy)", 
    "UVC_Universal_Village_(Invisible)", 
    "UVC_Universal_Village_(Not_Signed_In)", 
    "UVC_Universal_Village_(Disconnected)", 
    "UVC_Universal_Village_(Waiting_for_data)" };
  /**
   * Set by show only after nativeEnable returns normally; updateIcon for the main icon and
   * updateSystrayMenu do nothing while it is false.
   */
  private boolean bMainIconShowing;
  /**
   * One repeating timer for all flash requests; each FlashWindowListener removes itself, and the
   * last one to leave stops the timer.
   */
  static Timer loop;
  /**
   * Two slots indexed by icon type, 0 for the main icon and 1 for new mail, holding the last image
   * handle sent; show resends slot 0.
   */
  private int[] trayimage;
  /**
   * Tooltips paired slot for slot with trayimage.
   */
  private String[] tooltip;
  /**
   * Fourteen localized labels passed as a whole to nativeEnable by show, so this order is the
   * order the native side receives.
   */
  private String[] menuStrList;
  private int instanceID;
  /**
   * Fire methods iterate over a clone, so a listener may add or remove listeners during a callback
   * without disturbing the loop in progress.
   */
  private Vector listeners;
  private int handler;

  /**
   * Only allocates Java state; nothing native is loaded until initialize.
   */
  public DesktopIndicator(Frame parent)
  {
    this.idletime = null;

    this.bInitialized = false;

    this.bMainIconShowing = false;

    this.trayimage = new int[2];

    this.tooltip = new String[2];

    this.instanceID = 0;

    this.listeners = new Vector();
    this.handler = 0;

    this.parentFrame = parent;
  }

  public void initialize(NativeOSListener nl, int instanceID)
  {
    this.mainlistener = nl;
    // Used as a raw prefix for DLL file names, so it must end with a path separator; null means
    // the default library search path.
    String libPath = System.getProperty("WebDev.NativeLibPath");
    // Each early return leaves bInitialized false, so isNativeEnabled reports false and the
    // guarded methods stay inert.
    if (!initialize(libPath)) {
      UVCLogger.a(UVCLogger.c, "Either you are not on Windows, or there is a problem with the DesktopIndicator library!");
      return;
    }
    if (!NativeIdleTime.initialize(libPath)) {
      UVCLogger.a(UVCLogger.c, "Either you are not on Windows, or there is a problem with the NativeIdleTime library!");

      return;
    }
    String[] iconFiles = IconFiles;
    String[] newMailIconFiles = NewMailIconFiles;
    // Worked values: "4.0" and "5.0" select the _16 set, while "5.1", "6.1" and "10.0" select
    // the full set.
    String version = System.getProperty("os.version");
    // Windows versions below 5.1 use the _16 icon set
    if ((version != null) && (version.indexOf('.') == 1) && ((version.charAt(0) < '5') || ((version.charAt(0) == '5') && (version.charAt(2) == '0')))) {
      iconFiles = IconFiles_16;
      newMailIconFiles = NewMailIconFiles_16;
    }
    // Bounded by imageID's length, which the static block takes from IconFiles; a -1 handle stops
    // initialization before bInitialized is set.
    for (int i = 0; i < imageID.length; i++) {
      imageID[i] = loadImage(iconFiles[i]);
      if (imageID[i] == -1) {
        UVCLogger.a(UVCLogger.c, "Could not load the image file " + iconFiles[i]);
        return;
      }
    }
    for (int i = 0; i < newMailImageID.length; i++) {
      newMailImageID[i] = loadImage(newMailIconFiles[i]);
      if (newMailImageID[i] == -1) {
        UVCLogger.a(UVCLogger.c, "Could not load the image file " + newMailIconFiles[i]);
        return;
      }
    }
    // Only the main slot is filled here; slot 1 is first set when updateIcon(1, ...) calls update.
    this.trayimage[0] = imageID[0];
    this.tooltip[0] = LocaleUtils.a("Resources/LocaleInfo", "UVC_Universal_Village");
    this.instanceID = instanceID;

    this.menuStrList = new String[14];
    this.menuStrList[0] = LocaleUtils.a("Resources/LocaleInfo", "Show_UVC");
    this.menuStrList[1] = LocaleUtils.a("Resources/LocaleInfo", "New_Contact");
    this.menuStrList[2] = LocaleUtils.a("Resources/LocaleInfo", "New_Task");
    this.menuStrList[3] = LocaleUtils.a("Resources/LocaleInfo", "New_Note");
    this.menuStrList[4] = LocaleUtils.a("Resources/LocaleInfo", "New_Appointment");
    this.menuStrList[5] = LocaleUtils.a("Resources/Messenger/LocaleInfo", "My_Status");
    this.menuStrList[6] = LocaleUtils.a("Resources/LocaleInfo", "Sign_In");
    this.menuStrList[7] = LocaleUtils.a("Resources/LocaleInfo", "Sign_Out");
    this.menuStrList[8] = LocaleUtils.a("Resources/LocaleInfo", "Send_Instant_Message");
    this.menuStrList[9] = LocaleUtils.a("Resources/LocaleInfo", "Exit");
    this.menuStrList[10] = LocaleUtils.a("Resources/Messenger/LocaleInfo", "Online");
    this.menuStrList[11] = LocaleUtils.a("Resources/Messenger/LocaleInfo", "Away");
    this.menuStrList[12] = LocaleUtils.a("Resources/Messenger/LocaleInfo", "Busy");
    this.menuStrList[13] = LocaleUtils.a("Resources/Messenger/LocaleInfo", "Invisible");

    // Must be set before show(), because show returns early while the flag is false.
    this.bInitialized = true;
    // Registered here and removed again in cleanup.
    addDesktopIndicatorListener(this.mainlistener);
    show();

    this.idletime = new NativeIdleTime();
    this.idletime.enable();

    // Hands ao a factory bound to this indicator.
    ao.setNativeProxyFactory(new XFileDialogFactory(this));
  }

  public void cleanup()
  {
    if (!this.bInitialized) return;
    removeDesktopIndicatorListener(this.mainlistener);

    // Must run before the flag is cleared, because hide does nothing once bInitialized is false.
    hide(0);
    this.bInitialized = false;

    if (this.idletime != null) {
      this.idletime.disable();
    }
    SystemUtils.a(100L);
  }

  private void updateAssociationRegistry()
  {
    // A false first argument reads the two entries that the MAPI installer writes; a null result
    // from either one means that entry is missing and the installer runs again.
    if ((nativeGetRegistryValue(false, "SOFTWARE\\Clients\\Mail\\UVC\\Capabilities\\StartMenu", "Mail") == null) || (nativeGetRegistryValue(false, "SOFTWARE\\RegisteredApplications", "UVC") == null))
    {
      try {
        // cmd /c strips the first and last quote when the command begins with one, so the extra
        // outer pair keeps the quoted paths intact; waitFor blocks until the installer exits.
        Runtime.getRuntime().exec(new String[] { "cmd", "/c", 
          "\"\"" + Utils.b() + "InstallUVCMapi.exe\" " + 
          "-uvcpath:\"" + Utils.c("UVC.exe") + "\" -mapipath:\"" + 
          Utils.b() + "UVCMapi.dll\"\"" }).waitFor();
      } catch (Throwable e) {
        UVCLogger.a(e, null, true);
      }
    }

    // Writes the UVC.exe path as the default value of this key only when that value is missing.
    if (nativeGetRegistryValue(true, "SOFTWARE\\Universal Village Corporation\\UVC", "") == null)
    {
      UVCLogger.a("Update registry with UVC path");
      nativeSetRegistryValue(true, "SOFTWARE\\Universal Village Corporation\\UVC", "", Utils.c("UVC.exe").getBytes(), 2);
    }
  }

  public void launchAssociationUI(String link)
  {
    // Does nothing while SystemUtils.d() is false; otherwise it makes sure the registry entries
    // exist before opening the native UI.
    if (!SystemUtils.d())
      return;
    updateAssociationRegistry();
    try {
      nativeLaunchAssociationUI(link);
    }
    catch (Throwable e) {
      UVCLogger.a(e, null, true);
    }
  }

  public boolean isCurrentAppDefaultAssociation(String progID, String appName, boolean checkRegistered) {
    // Returns true while SystemUtils.d() is false, reporting the application as already the
    // default; any native error yields false.
    if (!SystemUtils.d())
      return true;
    try {
      return nativeIsCurrentAppDefaultAssociation(progID, appName, checkRegistered);
    } catch (Throwable e) {
      UVCLogger.a(e, null, true);
      return false;
    }
  }

  public void setAppAssociationAsDefaultAll(String appName)
  {
    if (!SystemUtils.d())
      return;
    updateAssociationRegistry();
    try {
      nativeSetAppAsDefaultAll(appName);
    }
    catch (Throwable e)
    {
      UVCLogger.a(e, null, true);
    }
  }

  /**
   * Not guarded by bInitialized, because it uses JDIC rather than this library. For an extension,
   * an existing association is reused, its old actions are logged and the association is
   * unregistered before it is registered again. A MIME type always starts from a new Association.
   */
  public void addAssociation(boolean isMimeType, String strToken, String command)
  {
    AssociationService as = new AssociationService();
    Association asso = new Association();
    if (!isMimeType) {
      Association old_asso = as.getFileExtensionAssociation(strToken);
      if (old_asso == null) {
        asso.addFileExtension(strToken);
      } else {
        asso = old_asso;
      }

      try
      {
        List list = asso.getActionList();
        if ((list != null) && (!list.isEmpty()))
        {
          for (Iterator i = list.iterator(); i.hasNext(); ) {
            Action act = (Action)i.next();
            UVCLogger.a("Old Association action: " + act.toString());
          }
          // The same object is registered again below, keeping its earlier actions and adding the
          // new open action.
          as.unregisterUserAssociation(asso);
        }
      } catch (Throwable e) {
        UVCLogger.a(e, null, true);
      }
    } else {
      asso.setMimeType(strToken);
    }
    // Example: command "C:\UVC\UVC.exe" gives the action "C:\UVC\UVC.exe -open %1", where the
    // shell replaces %1 with the opened file's path.
    asso.addAction(new Action("open", command + " -open %1"));
    try {
      as.registerUserAssociation(asso);
    } catch (Throwable e) {
      UVCLogger.a(e, null, true);
    }
  }

  public int getIdleTime()
  {
    // Static delegation, not guarded by bInitialized; it relies on NativeIdleTime having been
    // loaded by initialize.
    return NativeIdleTime.getIdleTime();
  }

  public boolean isNativeEnabled()
  {
    return this.bInitialized;
  }

  public void hideIcon(int iconType)
  {
    if (!this.bInitialized) return;
    hide(iconType);
  }

  public void updateIcon(int iconType, int iconImage)
  {
    if (!this.bInitialized) return;
    // Type 0 indexes imageID and ToolTipName with iconImage (0 to 6); type 1 indexes
    // newMailImageID, which has one entry, so only 0 is valid there. Example: updateIcon(0, 2)
    // shows the third icon with the Busy tooltip. Other types are ignored.
    if ((iconType == 0) && (this.bMainIconShowing))
      update(0, imageID[iconImage], LocaleUtils.a("Resources/LocaleInfo", ToolTipName[iconImage]));
    else if (iconType == 1)
      update(1, newMailImageID[iconImage], LocaleUtils.a("Resources/Messenger/LocaleInfo", "New_Message(s)"));
  }

  public static boolean initialize(String libPath)
  {
    // jawt.dll is loaded first from the same directory; a failure is only logged and does not stop
    // the load of DesktopIndicator.
    if (libPath != null) {
      try {
        System.load(libPath + "jawt.dll");
      } catch (Throwable e) {
        UVCLogger.a(e, "jawt: " + e, false);
      }
    }
    try {
      // With libPath "C:\lib\", this loads "C:\lib\DesktopIndicator.dll"; the result is true only
      // if this load succeeds.
      if (libPath == null)
        System.loadLibrary("DesktopIndicator");
      else
        System.load(libPath + "DesktopIndicator.dll");
      return true;
    } catch (Throwable e) {
      UVCLogger.a(e, "DesktopIndicator: " + e, false);
    }return false;
  }

  /**
   * Returns the native handle, or -1 on any Throwable; initialize treats -1 as fatal.
   */
  public static int loadImage(String filename)
  {
    try {
      return nativeLoadImage(filename);
    } catch (Throwable e) {
      UVCLogger.a(e, "DesktopIndicator: " + e, false);
    }return -1;
  }

  public static void freeImage(int id)
  {
    try {
      nativeFreeImage(id);
    } catch (Throwable e) {
    }
  }
  /**
   * Sends image slot 0, the menu labels and tooltip slot 0 in a single native call.
   */
  public void show() {
    if (!this.bInitialized) return;
    try {
      nativeEnable(0, this.trayimage[0], this.menuStrList, this.tooltip[0]);

      this.bMainIconShowing = true;
    } catch (Throwable e) {
      UVCLogger.a(e, null, true);
    }
  }

  /**
   * Type must be 0 or 1, the size of trayimage and tooltip. The values are stored before the
   * native call, so a later show resends the latest main image even if this call fails. A null
   * menu leaves the menu alone.
   */
  public void update(int type, int imageRef, String tip) {
    if (!this.bInitialized) return;
    this.trayimage[type] = imageRef;
    this.tooltip[type] = tip;
    try {
      nativeEnable(type, imageRef, null, tip);
    } catch (Throwable e) {
      UVCLogger.a(e, null, true);
    }
  }

  /**
   * Native errors are ignored.
   */
  public void hide(int type) {
    if (!this.bInitialized) return; try
    {
      nativeDisable(type);
    } catch (Throwable e) {
    }
  }

  public void notifyMessage(String tip, int bubbleTimeout, int infoFlags) {
    if (!this.bInitialized) return; try
    {
      nativeNotifyMessage(tip, bubbleTimeout, infoFlags);
    } catch (Throwable e) {  } 
  }

  public void updateSystrayMenu(int type, int selectType) {
    if (!this.bInitialized) return;
    // The menu exists only once show has created the main icon.
    if (!this.bMainIconShowing) return;
    try {
      nativeUpdateStatus(type, selectType);
    } catch (Throwable e) {
      UVCLogger.a(e, null, true);
    }
  }

  public void setWindowTransparent(Window window, int opacity) {
    if (!this.bInitialized) return;
    try {
      nativeWindowAlpha(window, opacity);
    } catch (Throwable e) {
      UVCLogger.a(e, null, true);
    }
  }

  /**
   * Flashes once immediately, then the shared 1500 ms timer keeps flashing. With
   * FlashWindowListener's limit of ten ticks, flashing lasts about 15 seconds unless the frame is
   * activated or closed first. Returns true if the frame is already flashing, false only when
   * uninitialized or on error.
   */
  public boolean flashWindow(Frame fFrame)
  {
    if (!this.bInitialized) return false;
    try {
      if (loop != null) {
        ActionListener[] listeners = loop.getActionListeners();
        for (int i = 0; i < listeners.length; i++) {
          if ((listeners[i] instanceof FlashWindowListener)) {
            FlashWindowListener ls = (FlashWindowListener)listeners[i];
            // A frame that already has a listener is not added twice, and no extra immediate flash
            // is made.
            if (ls.frame.equals(fFrame)) {
              return true;
            }
          }
        }
        loop.addActionListener(new FlashWindowListener(this, fFrame));
        if (!loop.isRunning())
          loop.start();
      } else {
        // The Swing timer repeats by default; its first listener comes from the constructor.
        loop = new Timer(1500, new FlashWindowListener(this, fFrame));
        loop.start();
      }
      nativeFlashWindow(fFrame);
    } catch (Throwable e) {
      UVCLogger.a(e, null, true);
      return false;
    }
    return true;
  }

  public void setAutoStart(String path) {
    if (!this.bInitialized) return;
    try {
      nativeSetAutoStart(path);
    } catch (Throwable e) {
      UVCLogger.a(e, null, true);
    }
  }

  public boolean isAutoStart() {
    if (!this.bInitialized) return false;
    try {
      return nativeIsAutoStart();
    } catch (Throwable e) {
      UVCLogger.a(e, null, true);
      return false;
    }
  }

  /**
   * Stores the bytes under the owner key for getPwd to read back; errors are only logged.
   */
  public void savePwd(String owner, byte[] pwd)
  {
    if (!this.bInitialized) return;
    try {
      nativeSavePwd(owner, pwd);
    } catch (Throwable te) {
      UVCLogger.a(te, "DesktopIndicator.savePwd: " + te, false);
    }
  }

  /**
   * Reads what savePwd stored in the native store under the same key. Returns null when
   * uninitialized or on any read error.
   */
  public byte[] getPwd(String owner)
  {
    if (!this.bInitialized) return null;
    try {
      return nativeGetPwd(owner);
    } catch (Throwable te) {
      UVCLogger.a(te, "DesktopIndicator.getPwd: " + te, false);
    }return null;
  }

  public boolean showDocument(String link)
  {
    // Returns false when uninitialized or when the native call throws.
    if (!this.bInitialized) return false;
    try {
      return nativeShowDocument(link); } catch (Throwable t) {
      UVCLogger.a(t, null, true);
    }return false;
  }

  public boolean sendMail(List to, List cc, List bcc, String title, String body, List attachments, String origin, boolean copyToSent)
  {
    if (!this.bInitialized) return false;
    try {
      // Each non-null list is converted to an Object[] and a null list passes as null; any
      // Throwable makes the result false.
      return nativeSendMail(to == null ? null : to.toArray(), cc == null ? null : cc.toArray(), bcc == null ? null : bcc.toArray(), title, body, attachments == null ? null : attachments.toArray(), origin, copyToSent);
    }
    catch (Throwable t) {
    }
    return false;
  }

  public void fireMenuCommand(int id)
  {
    // Every listener receives the event in order of registration, working from a snapshot taken
    // before the loop.
    for (Enumeration enu = ((Vector)this.listeners.clone()).elements(); enu.hasMoreElements(); ) {
      NativeOSListener next = (NativeOSListener)enu.nextElement();
      next.onDesktopIndicatorMenuCommand(this, id);
    }
  }

  public void fireClicked(int id) {
    for (Enumeration enu = ((Vector)this.listeners.clone()).elements(); enu.hasMoreElements(); ) {
      NativeOSListener next = (NativeOSListener)enu.nextElement();
      next.onDesktopIndicatorClicked(this, id);
    }
  }

  public void fireNotifyWindowClicked(int id) {
    for (Enumeration enu = ((Vector)this.listeners.clone()).elements(); enu.hasMoreElements(); ) {
      NativeOSListener next = (NativeOSListener)enu.nextElement();
      next.onNotifyWindowClicked(this, id);
    }
  }

  public void fireSysColorChange() {
    for (Enumeration enu = ((Vector)this.listeners.clone()).elements(); enu.hasMoreElements(); ) {
      NativeOSListener next = (NativeOSListener)enu.nextElement();
      next.onSysColorChange(this);
    }
    UVCLogger.a("SystemColor Change");
  }

  public void addDesktopIndicatorListener(NativeOSListener listener) {
    // Duplicates are allowed, so a listener added twice is called twice; removeElement removes one
    // occurrence.
    this.listeners.addElement(listener);
  }

  public void removeDesktopIndicatorListener(NativeOSListener listener) {
    this.listeners.removeElement(listener);
  }

  /**
   * These capability flags are constant true and do not depend on bInitialized.
   */
  public boolean isNativeMail() {
    return true;
  }
  public boolean isNativeSystray() {
    return true;
  }
  public boolean isNativeBrowser() {
    return true;
  }
  public boolean isNativeCrypto() {
    return true;
  }

  public boolean isNativeAutoStart()
  {
    return true;
  }

  public boolean isNativeNotifyWindow()
  {
    return true;
  }
  public boolean isNativeAlpha() {
    return true;
  }
  public boolean isNativeAssociation() {
    return true;
  }

  /**
   * Not guarded by bInitialized. It finds the association from the file's URL, then loads that
   * association's icon file at the requested size. Any Throwable is rethrown unchecked through
   * sneakyThrow.
   */
  public Image getNativeFileIcon(File file, int size)
  {
    try {
      WinIconProvider iconProvider = new WinIconProvider();
      AssociationService as = new AssociationService();
      Association asso = as.getAssociationByContent(file.toURI().toURL());
      String iconName = asso.getIconFileName();
      return iconProvider.getIcon(iconName, size, Toolkit.getDefaultToolkit());
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public void openNativeFile(File file) {
    // Directories go through showDocument and so need initialize; plain files use JDIC
    // Desktop.open directly.
    if (file.isDirectory()) {
      showDocument(file.getAbsolutePath());
    }
    else
      Desktop.open(file);
  }

  public void printNativeFile(File file) {
    Desktop.print(file);
  }

  protected void finalize() {
    // Removes the main tray icon if the object is collected while still initialized, since hide
    // checks the flag.
    hide(0);
  }

  /**
   * Static natives lock on the class and instance natives lock on the instance, so calls of each
   * kind run one at a time.
   */
  private static native synchronized int nativeLoadImage(String filename);

  private static native synchronized void nativeFreeImage(int id);

  private synchronized native void nativeEnable(int type, int imageRef, Object[] menuItems, String tip);

  private synchronized native void nativeDisable(int type);

  private synchronized native void nativeNotifyMessage(String tip, int bubbleTimeout, int infoFlags);

  private synchronized native boolean nativeSendMail(Object[] to, Object[] cc, Object[] bcc, String title, String body, Object[] attachments, String origin, boolean copyToSent);

  private synchronized native boolean nativeShowDocument(String link);

  private synchronized native void nativeWindowAlpha(Window window, int opacity);

  /**
   * Package-private so that FlashWindowListener can call it on timer ticks.
   */
  final synchronized native void nativeFlashWindow(Frame frame);

  private synchronized native void nativeUpdateStatus(int type, int selectType);

  private synchronized native void nativeSetAutoStart(String path);

  private synchronized native boolean nativeIsAutoStart();

  private synchronized native boolean nativeSavePwd(String key, byte[] data);

  private synchronized native byte[] nativeGetPwd(String key);

  private synchronized native void nativeLaunchAssociationUI(String link);

  private synchronized native boolean nativeIsCurrentAppDefaultAssociation(String progID, String appName, boolean checkRegistered);

  private synchronized native void nativeSetAppAsDefaultAll(String appName);

  /**
   * updateAssociationRegistry treats a null result as a missing value.
   */
  private synchronized native byte[] nativeGetRegistryValue(boolean localMachine, String key, String valueName);

  private synchronized native boolean nativeSetRegistryValue(boolean localMachine, String key, String valueName, byte[] value, int type);

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so any Throwable passes through. The RuntimeException
    // return type lets callers write throw sneakyThrow(t).
    throw (T) thrown;
  }

  /**
   * Sized from IconFiles and NewMailIconFiles, since initialize loops over these lengths.
   */
  static
  {
    imageID = new int[IconFiles.length];

    newMailImageID = new int[NewMailIconFiles.length]; }

}
