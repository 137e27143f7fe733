/*
 * Implements NativeOSInterface on top of the JDIC desktop, tray and file-type libraries.
 * initialize must run first: it records the listener, builds the tray popup menu and, when the
 * version guard allows, creates a tray icon and registers the listener. The tray counts as enabled
 * only if the icon reports a real screen location. Most other methods return early, false or null
 * until initialization has happened. Menu picks and tray clicks arrive in actionPerformed and are
 * forwarded as numbered commands to every registered listener, while updateSystrayMenu stores a
 * status that decides which menu items are enabled each time the menu opens.
 */
package NativeLib.Linux;

import NativeLib.NativeOSInterface;
import NativeLib.NativeOSListener;

import com.uvc.utils.SystemUtils;
import com.uvc.utils.UVCLogger;
import com.uvc.utils.Utils;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import k.f;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.Message;
import org.jdesktop.jdic.filetypes.Action;
import org.jdesktop.jdic.filetypes.Association;
import org.jdesktop.jdic.filetypes.AssociationService;
import org.jdesktop.jdic.icons.impl.UnixIconProvider;
import org.jdesktop.jdic.tray.SystemTray;
import org.jdesktop.jdic.tray.TrayIcon;

public class DesktopIndicator implements NativeOSInterface, ActionListener, PopupMenuListener
{
    /**
     * Shared by every instance and loaded in initialize; updateIcon picks one per status index: 3
     * signed out, 2 busy, 1 away, anything else the normal image.
     */
    static ImageIcon quickImage;
    static ImageIcon awayImage;
    static ImageIcon busyImage;
    static ImageIcon signedoutImage;

    private TrayIcon trayIcon;
    private JPopupMenu popupmenu;
    /**
     * Set once the static initialize check passes, even if no tray icon is created afterwards, so
     * most methods work without a tray.
     */
    private boolean bInitialized = false;
    /**
     * True only when the tray icon was added and reports a location other than null or (1,1);
     * gates updateIcon and isNativeSystray.
     */
    private boolean bSystrayEnabled = false;

    /**
     * Listeners are notified in insertion order, and one added twice is notified twice.
     */
    private ArrayList listeners = new ArrayList(); 
    private Frame parentFrame;
    private NativeOSListener mainlistener;
    /**
     * Last state given to updateSystrayMenu with menu 0; popupMenuWillBecomeVisible reads it to
     * enable items.
     */
    private int Status = 0;
    /**
     * Look-and-feel name the popup menu was last styled with, compared when the menu opens.
     */
    private String CurrentUI;
    private ResourceBundle Bundle = f.a("Resources/LocaleInfo");
    private int instanceID = 0;
    /**
     * Together with lastLocation, tracks when the pointer last moved so getIdleTime can measure
     * how long it has stayed still.
     */
    private long lastIdleTime = System.currentTimeMillis();
    private Point lastLocation = null;
    
    public DesktopIndicator(Frame parent)
    {
        parentFrame = parent;
    }
    public void initialize(NativeOSListener listener, int instanceID)
    {
        // Stored before any check so cleanup can always try to remove it.
        mainlistener = listener;
        if (!initialize())
        {
            System.err.println("DisktopIndicator initialize failed!");
            return;
        }
        bInitialized = true;
        // Create a popup menu components 

        CurrentUI = UIManager.getLookAndFeel().getName();
        // Item order matters: popupMenuWillBecomeVisible addresses items by index (0 Show, 1
        // separator, 2 Sign In, 3 Sign Out, 4 Send Message), so inserting or reordering items
        // breaks the enabling rules.
        popupmenu = new JPopupMenu();
        popupmenu.addPopupMenuListener(this);
        JMenuItem item = new JMenuItem(Bundle.getString("Show_UVC"));
        item.setActionCommand("ShowUVC");
        item.addActionListener(this);
        popupmenu.add(item);        
        popupmenu.add(new JSeparator());
        item = new JMenuItem(Bundle.getString("Sign_In"));
        item.setActionCommand("SignIn");
        item.addActionListener(this);
        popupmenu.add(item);
        item = new JMenuItem(Bundle.getString("Sign_Out"));
        item.setActionCommand("SignOut");
        item.addActionListener(this);
        popupmenu.add(item);
        item = new JMenuItem(Bundle.getString("Send_Instant_Message"));
        item.setActionCommand("SendInstantMessage");
        item.addActionListener(this);
        popupmenu.add(item);
        popupmenu.add(new JSeparator());
        item = new JMenuItem(Bundle.getString("Exit"));
        item.setActionCommand("Exit");
        item.addActionListener(this);
        popupmenu.add(item);
        // No tray icon is set up on Java 1.6 or later
        if (SystemUtils.a() >=160)
            return;
        try
        {
            quickImage = new ImageIcon(getClass().getResource("/Icons/Basic/UVBalls30.png"));
            awayImage = new ImageIcon(getClass().getResource("/Icons/Basic/UVBallsAway.png"));
            busyImage = new ImageIcon(getClass().getResource("/Icons/Basic/UVBallsBusy.png"));
            signedoutImage = new ImageIcon(getClass().getResource("/Icons/Basic/UVBallsOffline.png"));

            // Get the SystemTray instance
            SystemTray tray = SystemTray.getDefaultSystemTray();
            // Create a trayIcon
            trayIcon = new TrayIcon(quickImage, "UVC Universal Village", popupmenu);
            // Add the trayIcon to the SystemTray
            tray.addTrayIcon(trayIcon);
            trayIcon.setIconAutoSize(true);
            System.out.println("Systray Location: " + trayIcon.getLocationOnScreen());
            trayIcon.addActionListener(this);
            this.instanceID = instanceID;
			// The listener is registered only on this path, so after the early version return no
			// listener receives menu commands or clicks.
			addDesktopIndicatorListener(mainlistener);
            // A missing location or (1,1) means the tray icon is not really shown
            if (trayIcon.getLocationOnScreen()==null||trayIcon.getLocationOnScreen().equals(new Point(1,1)))
                return;
            bSystrayEnabled = true;
        }
        catch(Throwable t)
        {
            // After a failure here bInitialized stays true and bSystrayEnabled stays false.
            UVCLogger.a(t, null, true);
            return;
        }

    }

    public void cleanup()
    {
        if (!bInitialized)
        {
            return;
        }
        // Removing a listener that was never added leaves the list unchanged.
        removeDesktopIndicatorListener(mainlistener);
        hide(0);

    }
    /**
     * Idle time is measured between calls: any call that sees the pointer at a new location resets
     * the clock and returns 0, and so does the first call. If the pointer stays put, a call 5400
     * ms after the reset returns 5.
     */
    public int getIdleTime()
    {
        PointerInfo info = MouseInfo.getPointerInfo();
        // No pointer information is treated as not idle.
        if (info == null)
            return 0;
        Point currentLocation = info.getLocation();
        if (lastLocation == null || !currentLocation.equals(lastLocation))
        {
            lastLocation = currentLocation;
            lastIdleTime = System.currentTimeMillis();
            return 0;
        }
        else
        {
            return (int)(System.currentTimeMillis()-lastIdleTime)/1000;
        }
    }

    public boolean isNativeEnabled()
    {
        return bInitialized;

    }
    public void hideIcon(int type)
    {
        if (!bInitialized)
            return;
        hide(type);

    }

    /**
     * Only type 0 is handled; other types, and any call before the tray is enabled, change
     * nothing.
     */
    public void updateIcon(int type, int idx)
    {
        if (!bInitialized||!bSystrayEnabled)
            return;
        if (type==0)
        {
            if (idx == 3)
            {
                trayIcon.setIcon(signedoutImage);
                trayIcon.setToolTip(Bundle.getString("UVC_Universal_Village_(Not_Signed_In)"));
            }
            else if (idx == 2)
            {
                trayIcon.setIcon(busyImage);
                trayIcon.setToolTip(Bundle.getString("UVC_Universal_Village_(Busy)"));
            }
            else if (idx == 1)
            {
                trayIcon.setIcon(awayImage);
                trayIcon.setToolTip(Bundle.getString("UVC_Universal_Village_(Away)"));
            }
            else
            {
                trayIcon.setIcon(quickImage);
                trayIcon.setToolTip(Bundle.getString("UVC_Universal_Village"));

            }
        }

    }
    public static boolean initialize()
    {
      return true;
    }

	public void hide(int type)
	{
        // A no-op before initialize or when no tray icon was created. Only type 0 removes the
        // icon.
        if (!bInitialized||trayIcon==null)
            return;
		try
		{
            if (type != 0)
                return;
            SystemTray tray = SystemTray.getDefaultSystemTray();
			tray.removeTrayIcon(trayIcon);			
		}
		catch(Throwable t)
		{
            UVCLogger.a(t, "DesktopIndicator: " + t, false);
		}
	}
    public void notifyMessage(String messageText, int messageType, int timeout)
    {}

    /**
     * Only menu 0 is tracked; its state takes effect the next time the popup menu opens.
     */
    public void updateSystrayMenu(int menuname, int state)
    {
        if (!bInitialized)
            return;
        if (menuname==0)
        {
            Status = state;
        }

    }

	public boolean flashWindow(Frame frame)
	{
        if (!bInitialized)
            return false;
		return false;
	}

    public void setAutoStart(String pathname)
    {
        if (!bInitialized)
            return;
    }
    public boolean isAutoStart()
    {
        if (!bInitialized)
            return false;
        return false;
    }

	/**
	 * The user argument is not used, so every user shares one file, and each call replaces its
	 * contents with the given bytes. Errors are logged, not thrown.
	 */
	public void savePwd(String user, byte[] pwd)
	{
        if (!bInitialized)
            return;
		try
		{
            File file = new File(Utils.a()+"UVCData.dat");
            FileOutputStream os = new FileOutputStream(file);
            try {
                os.write(pwd);
            } finally {
                os.close();
            }

		}
		catch(Throwable t)
		{
            UVCLogger.a(t, "DesktopIndicator: " + t, false);
		}

	}

	/**
	 * Returns null before initialization, when the file is missing, or on any read error;
	 * otherwise it returns the bytes obtained by one read into a buffer sized by available().
	 */
	public byte[] getPwd(String user)
	{
        if (!bInitialized)
            return null;
        try
		{
            File file = new File(Utils.a()+"UVCData.dat");
            FileInputStream is = new FileInputStream(file);
            try {
                byte[] packet = new byte[is.available()];
                is.read(packet);
                return packet;
            } finally {
                is.close();
            }

		}
		catch(Throwable t)
		{
            UVCLogger.a(t, "DesktopIndicator: " + t, false);
		}
		return null;
	}

    public boolean showDocument(String fileandpath)
    {
        if (!bInitialized)
            return false;
        return false;
    }


    /**
     * Returns true as soon as Desktop.mail returns without throwing; any throwable is logged and
     * turned into false.
     */
    public boolean sendMail(List recipients, List recipients_cc, List recipients_bcc, String subject, String content, List attachments, String plaintext, boolean bSigned)
    {
        if (!bInitialized)
            return false;
        try
        {
            Message msg = new Message();
            msg.setSubject(subject);
            msg.setToAddrs(recipients);
            msg.setCcAddrs(recipients_cc);
            msg.setBccAddrs(recipients_bcc);
            msg.setBody(content);
            msg.setAttachments(attachments);
            Desktop.mail(msg);
            return true;
        }
        catch(Throwable t)
        {
            UVCLogger.a(t, null, true);
        }
        return false;

    }

	/**
	 * Command numbers come from actionPerformed: 1 sign in, 2 sign out, 3 send message, 4 exit.
	 */
	public void fireMenuCommand(int command)
	{
		Iterator iter = listeners.iterator();
		while(iter.hasNext())
		{
			NativeOSListener listener = (NativeOSListener)iter.next();
			listener.onDesktopIndicatorMenuCommand(this, command);
		}		
	}
	public void fireClicked()
	{
		Iterator iter = listeners.iterator();
		while(iter.hasNext())
		{
			NativeOSListener listener = (NativeOSListener)iter.next();
			listener.onDesktopIndicatorClicked(this, 0);
		}		
	}

	public void addDesktopIndicatorListener(NativeOSListener listener)
	{
		listeners.add(listener);		
	}
	public void removeDesktopIndicatorListener(NativeOSListener listener)
	{
		listeners.remove(listener);		
	}
	/**
	 * Takes the tray icon down when the object is collected; hide does nothing if initialization
	 * never happened.
	 */
	protected void finalize()
	{
		hide(0);
	}
	public boolean isNativeMail()
	{
		return true;
	}
	public boolean isNativeSystray()
	{
		return bSystrayEnabled;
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

	public void setWindowTransparent(Window window, int alphaTransPercent)
	{

	}

    /**
     * Looks up the file's association by content, takes its icon file name and loads that icon at
     * the requested size. Any failure, checked or not, reaches the caller unchanged.
     */
    public Image getNativeFileIcon(File theFile, int iconSize)
    {
        try
        {
            return new UnixIconProvider().getIcon(new AssociationService().getAssociationByContent(theFile.toURI().toURL()).getIconFileName(), iconSize, Toolkit.getDefaultToolkit());
        }
        catch(Throwable t)
        {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends here.
            throw sneakyThrow(t);
        }
    }
    public void openNativeFile(File theFile)
    {
        Desktop.open(theFile);
    }
    public void printNativeFile(File theFile)
    {
        Desktop.print(theFile);
    }

    /**
     * For an extension, an existing association is reused, and if it already has actions they are
     * logged and the association is unregistered before being registered again with the new open
     * action. For a MIME type a fresh association carries only the type.
     */
    public void addAssociation(boolean isMIME, String extension, String CmdAndParameter)
    {
        AssociationService as = new AssociationService();
        Association association = new Association();
        if (!isMIME)
        {
            Association ass = as.getFileExtensionAssociation(extension);
            if (ass == null)
            {
                association.addFileExtension(extension);
            }
            else
            {
                association = ass;
            }
            try
            {
                List list = association.getActionList();
                if (list != null && !list.isEmpty())
                {
                    for(Iterator li=list.iterator();li.hasNext();)
                    {
                        Action ac = (Action) li.next();
                        UVCLogger.a("Old Association action: "+ ac.toString());
                    }
                    as.unregisterUserAssociation(association);

                }
            }
            catch(Throwable t)
            {
                UVCLogger.a(t, null, true);
            }
		}
		else
		{
            association.setMimeType(extension);
		}
        // The file is handed over through the -open parameter
        association.addAction(new Action("open", CmdAndParameter+" -open %1"));
        // With CmdAndParameter "viewer" the open command becomes "viewer -open %1"; registration
        // failures are logged, not thrown.
        try
        {
            as.registerUserAssociation(association);
        }
        catch(Throwable t)
        {
            UVCLogger.a(t, null, true);
        }

    }
    public void launchAssociationUI(String str)
    {
    }
    public boolean isCurrentAppDefaultAssociation(String strFileExt, String defaultCmd, boolean forAllUserFlagOfWinVista)
    {
		return false;
    }
    public void setAppAssociationAsDefaultAll(String defaultCmd)
    {
    }

	/**
	 * Commands other than the four menu ones, including "ShowUVC" and the tray icon's own action,
	 * become a click event.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		String command = e.getActionCommand();
		if (command.equals("SignIn"))
		{
			fireMenuCommand(1);
		}
		else if (command.equals("SignOut"))
		{
			fireMenuCommand(2);
		}
		else if (command.equals("SendInstantMessage"))
		{
			fireMenuCommand(3);
		}
        else if (command.equals("Exit"))
		{
			fireMenuCommand(4);
		}
		else
		{
			fireClicked();
		}
	}
    public void popupMenuCanceled(PopupMenuEvent e){}
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e){}

    /**
     * The UI is refreshed only when the look-and-feel name differs from the one used last time, so
     * a theme switch reaches the menu before it is shown.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e){
        if (UIManager.getLookAndFeel().getName() != CurrentUI)
        {
            SwingUtilities.updateComponentTreeUI(popupmenu);
            CurrentUI = UIManager.getLookAndFeel().getName();
        }
        
        // With Status 0 only Sign In is enabled; with Status 2 Show, Sign Out and Send Message are
        // enabled and Sign In is not; any other status disables all four.
        popupmenu.getComponent(2).setEnabled(Status == 0);
        popupmenu.getComponent(0).setEnabled(Status == 2);
        popupmenu.getComponent(3).setEnabled(Status == 2);
		popupmenu.getComponent(4).setEnabled(Status == 2);

    }

    // Rethrows any throwable unchanged, checked ones included
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
