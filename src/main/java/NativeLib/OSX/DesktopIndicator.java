/*
 * Connects the messenger to the macOS desktop. It builds a dock menu whose clicks become integer
 * commands for registered NativeOSListener objects, and it sets a dock badge and asks for user
 * attention. It also estimates idle time from pointer movement, keeps a byte blob in a data file,
 * and hands mail and files to JDIC or the open command. initialize(NativeOSListener, int) must run
 * first, since most methods return early until bInitialized is true. Menu state and the listener
 * list are instance fields shared by the menu builder, updateMenuUI and the fire methods.
 */
package NativeLib.OSX;

import NativeLib.NativeOSInterface;
import NativeLib.NativeOSListener;

import com.apple.eawt.Application;
import com.uvc.h.S;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.SystemUtils;
import com.uvc.utils.UVCLogger;
import com.uvc.utils.Utils;

import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import k.f;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.Message;
import org.jdesktop.jdic.misc.Alerter;

/**
 * Serves as its own ActionListener for plain dock items and ItemListener for status checkboxes, so
 * every click lands here and is routed by its action command string.
 */
public class DesktopIndicator implements NativeOSInterface, ActionListener, ItemListener {
	/**
	 * Set at the end of initialize(NativeOSListener, int) even when building the dock menu threw;
	 * most public methods check it first.
	 */
	private boolean bInitialized = false;
	private NativeOSListener mainlistener = null;
	static ImageIcon quickImage;
	static ImageIcon awayImage;
	static ImageIcon signedoutImage;
	private Frame parentFrame;
	private PopupMenu popupmenu;

	/**
	 * Notified by fireMenuCommand and fireClicked; a listener added twice is notified twice.
	 */
	private ArrayList listeners = new ArrayList();

	private ResourceBundle Bundle = f.a("Resources/LocaleInfo");

	private int instanceID = 0;

	// Idle detection based on mouse movement
	private long lastIdleTime = System.currentTimeMillis();
	/**
	 * Pointer position from the previous getIdleTime call; null until the first call, which
	 * therefore reports zero idle.
	 */
	private Point lastLocation = null;
	private int getIdleTimeCount = 0;

	public DesktopIndicator(Frame parentFrame) {
		super();
		this.parentFrame = parentFrame;
	}

	// NativeOSInterface methods

	public int getIdleTime() {
		// getPointerInfo can return null, for example with no mouse device; that is treated as not
		// idle.
		PointerInfo pIf = MouseInfo.getPointerInfo();
		if (pIf == null) {
			return 0;
		}
		Point p = pIf.getLocation();
		// Only pointer movement counts as activity: any change of position between two polls
		// resets the clock, and keyboard use does not.
		if (lastLocation == null || !p.equals(lastLocation)) {
			lastLocation = p;
			lastIdleTime = System.currentTimeMillis();
			return 0;
		} else {
			// Whole seconds since the pointer last moved; e.g. 7,450 ms gives 7. The cast applies
			// to the millisecond difference before dividing.
			return (int) (System.currentTimeMillis() - lastIdleTime) / 1000;
		}
	}

	/**
	 * appName does not choose the file, so every name shares one blob. Returns null before
	 * initialization or on any error, including a missing file.
	 */
	public byte[] getPwd(String appName) {
		if (!bInitialized) {
			return null;
		}
		try {
			File file = new File(Utils.a() + "UVCData.dat");
			FileInputStream fis = new FileInputStream(file);
			try {
				// The array is sized by available() and filled with a single read call.
				byte[] aByte = new byte[fis.available()];
				fis.read(aByte);
				return aByte;
			} finally {
				fis.close();
			}
		} catch (Throwable t) {
			UVCLogger.a(t, "DesktopIndicator: " + t, false);
			return null;
		}
	}

	/**
	 * Replaces all earlier contents of the file getPwd reads; errors are only logged, so the
	 * caller gets no failure signal.
	 */
	public void savePwd(String appName, byte[] aByte) {
		if (!bInitialized) {
			return;
		}
		try {
			File file = new File(Utils.a() + "UVCData.dat");
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(aByte);
			} finally {
				fos.close();
			}
		} catch (Throwable t) {
			UVCLogger.a(t, "DesktopIndicator: " + t, false);
		}
	}

	/**
	 * Calling this twice builds a new menu and registers the listener a second time.
	 */
	public void initialize(NativeOSListener l, int iID) {
		mainlistener = l;

		if (!initialize()) {
			System.err.println("DisktopIndicator initialize failed!");
			return;
		}

		try {
			// No dock menu is built unless both SystemUtils values reach their thresholds;
			// popupmenu then stays null, which updateMenuUI treats as a no-op.
			if (SystemUtils.a() >= 160 && SystemUtils.b() >= 17) {
				Application application = Application.getApplication();

				// Create a popup menu components
				popupmenu = new PopupMenu();
				application.setDockMenu(popupmenu);

				// updateMenuUI addresses items by index, with separators counted, so this order
				// fixes the indices: Sign In 0, Sign Out 1, Send IM 2, statuses 4 to 7, New items
				// 9 to 12.
				MenuItem signIn = new MenuItem(Bundle.getString("Sign_In"));
				signIn.setActionCommand("SignIn");
				signIn.addActionListener(this);
				popupmenu.add(signIn);

				MenuItem signOut = new MenuItem(Bundle.getString("Sign_Out"));
				signOut.setActionCommand("SignOut");
				signOut.addActionListener(this);
				popupmenu.add(signOut);

				MenuItem sendIM = new MenuItem(Bundle.getString("Send_Instant_Message"));
				sendIM.setActionCommand("SendInstantMessage");
				sendIM.addActionListener(this);
				popupmenu.add(sendIM);

				popupmenu.addSeparator();

				// Status labels come from the messenger locale file, not Bundle; their commands
				// MyStatus0 to MyStatus3 are matched in itemStateChanged.
				CheckboxMenuItem menuOnline = new CheckboxMenuItem(LocaleUtils.a("Resources/Messenger/LocaleInfo", "Online"));
				menuOnline.setActionCommand("MyStatus0");
				menuOnline.addItemListener(this);
				popupmenu.add(menuOnline);

				CheckboxMenuItem menuAway = new CheckboxMenuItem(LocaleUtils.a("Resources/Messenger/LocaleInfo", "Away"));
				menuAway.setActionCommand("MyStatus1");
				menuAway.addItemListener(this);
				popupmenu.add(menuAway);

				CheckboxMenuItem menuBusy = new CheckboxMenuItem(LocaleUtils.a("Resources/Messenger/LocaleInfo", "Busy"));
				menuBusy.setActionCommand("MyStatus2");
				menuBusy.addItemListener(this);
				popupmenu.add(menuBusy);

				CheckboxMenuItem menuInvisible = new CheckboxMenuItem(LocaleUtils.a("Resources/Messenger/LocaleInfo", "Invisible"));
				menuInvisible.setActionCommand("MyStatus3");
				menuInvisible.addItemListener(this);
				popupmenu.add(menuInvisible);

				popupmenu.addSeparator();

				MenuItem newContact = new MenuItem(Bundle.getString("New_Contact"));
				newContact.setActionCommand("NewContact");
				newContact.addActionListener(this);
				popupmenu.add(newContact);

				MenuItem newTask = new MenuItem(Bundle.getString("New_Task"));
				newTask.setActionCommand("NewTask");
				newTask.addActionListener(this);
				popupmenu.add(newTask);

				MenuItem newNote = new MenuItem(Bundle.getString("New_Note"));
				newNote.setActionCommand("NewNote");
				newNote.addActionListener(this);
				popupmenu.add(newNote);

				MenuItem newAppointment = new MenuItem(Bundle.getString("New_Appointment"));
				newAppointment.setActionCommand("NewAppointment");
				newAppointment.addActionListener(this);
				popupmenu.add(newAppointment);

				// Set dock menu state
				updateMenuUI(0, 0);
			}

			// Skipped if building the menu threw, so in that case the main listener is not
			// registered and menu commands reach no one.
			instanceID = iID;
			addDesktopIndicatorListener(l);

		} catch (Throwable t) {
			UVCLogger.a(t, null, true);
		}
		bInitialized = true;
	}

	/**
	 * Removes only the main listener; listeners added through addDesktopIndicatorListener stay
	 * registered.
	 */
	public void cleanup() {
		if (bInitialized) {
			removeDesktopIndicatorListener(mainlistener);
			hide(0);
		}
	}

	/**
	 * Returns true once attention has been requested. It returns false before initialization or
	 * after an exception; in the exception case the frame is still raised as a fallback.
	 */
	public boolean flashWindow(Frame frame) {
		if (!bInitialized) {
			return false;
		}
		Frame f = JOptionPane.getFrameForComponent(frame);
		try {
			// At 160 or above, the dock request and frame raising are used; below that, the JDIC
			// Alerter handles the frame instead.
			if (SystemUtils.a() >= 160) {
				if (SystemUtils.b() >= 17) {
					Application app = Application.getApplication();
					app.requestUserAttention(true);
				}
				if (f != null) {
					Window active = S.a();
					if (active == f) {
						return true;
					}
					if (active != null) {
						// Disabling focusability around toFront raises the frame above another
						// active window without taking its keyboard focus.
						f.setFocusableWindowState(false);
						f.toFront();
						f.setFocusableWindowState(true);
						return true;
					} else {
						f.toFront();
						return true;
					}
				} else {
					return true;
				}
			} else {
				if (f != null) {
					Alerter alerter = Alerter.newInstance();
					alerter.alert(f);
				}
				return true;
			}
		} catch (Throwable t) {
			UVCLogger.a(t, null, true);
			if (f != null) {
				f.toFront();
			}
		}
		return false;
	}

	public void setAutoStart(String args) {
		if (!bInitialized) {
			return;
		}
	}

	public boolean isAutoStart() {
		if (!bInitialized) {
			return false;
		}
		return false;
	}

	public boolean showDocument(String strDir) {
		if (!bInitialized) {
			return false;
		}
		return false;
	}

	/**
	 * from and bAuthentication are not passed on. True only means the hand-off to the desktop mail
	 * client did not throw.
	 */
	public boolean sendMail(List listTo, List listCc, List listBcc, String subject, String body, List listAttachedFile, String from, boolean bAuthentication) {
		if (!bInitialized) {
			return false;
		}
		try {
			Message msg = new Message();
			msg.setSubject(subject);
			msg.setToAddrs(listTo);
			msg.setCcAddrs(listCc);
			msg.setBccAddrs(listBcc);
			msg.setBody(body);
			msg.setAttachments(listAttachedFile);
			Desktop.mail(msg);
			return true;
		} catch (Throwable t) {
			UVCLogger.a(t, null, true);
			return false;
		}
	}

	public void addAssociation(boolean isMIME, String strKey, String progPath) {

	}

	public void launchAssociationUI(String strKey) {

	}

	public boolean isCurrentAppDefaultAssociation(String strKey, String defaultCmd, boolean forAllUser) {

		return false;
	}

	public void setAppAssociationAsDefaultAll(String defaultCmd) {

	}

	/**
	 * Any other type goes to hide, which does nothing beyond its initialization check.
	 */
	public void hideIcon(int iconType) {
		if (!bInitialized) {
			return;
		}
		// Only icon type 1, new mail, uses the dock badge, and an empty string clears it.
		if (iconType == 1 && SystemUtils.a() >= 160) {
			Application app = Application.getApplication();
			app.setDockIconBadge("");
		} else {
			hide(iconType);
		}
	}

	/**
	 * Only icon type 1 has an effect, and the badge is always the fixed word New, so iMessageCount
	 * is not shown.
	 */
	public void updateIcon(int iconType, int iMessageCount) {
		if (!bInitialized) {
			return;
		}
		if (iconType == 1 && SystemUtils.a() >= 160) {
			Application app = Application.getApplication();
			app.setDockIconBadge("New");
		}
	}

	public static boolean initialize() {
		return true;
	}

	public void hide(int iconType) {
		if (!bInitialized) {
			return;
		}
	}

	public void notifyMessage(String message, int iTimeOut, int iInstanceID) {
	}

	/**
	 * Gated on initialization, unlike updateMenuUI, which only checks that a menu exists.
	 */
	public void updateSystrayMenu(int iID, int value) {
		if (!bInitialized) {
			return;
		}
		updateMenuUI(iID, value);
	}

	/**
	 * With iID 0, value is a sign-in state: Sign In is enabled only for 0 and all other items only
	 * for 2, so 1 disables everything. With any other iID, value selects the one checked status: 1
	 * checks Away and clears Online, Busy and Invisible.
	 */
	public void updateMenuUI(int iID, int value) {
		if (popupmenu == null) {
			return;
		}

		// An empty menu would make the index lookups below fail.
		if (popupmenu.getItemCount() == 0) {
			return;
		}

		if (iID == 0) {
			// Global menu state
			popupmenu.getItem(0).setEnabled(value == 0);
			popupmenu.getItem(1).setEnabled(value == 2);
			popupmenu.getItem(2).setEnabled(value == 2);
			popupmenu.getItem(4).setEnabled(value == 2);
			popupmenu.getItem(5).setEnabled(value == 2);
			popupmenu.getItem(6).setEnabled(value == 2);
			popupmenu.getItem(7).setEnabled(value == 2);
			popupmenu.getItem(9).setEnabled(value == 2);
			popupmenu.getItem(10).setEnabled(value == 2);
			popupmenu.getItem(11).setEnabled(value == 2);
			popupmenu.getItem(12).setEnabled(value == 2);
		} else {
			((CheckboxMenuItem) popupmenu.getItem(4)).setState(value == 0);
			((CheckboxMenuItem) popupmenu.getItem(5)).setState(value == 1);
			((CheckboxMenuItem) popupmenu.getItem(6)).setState(value == 2);
			((CheckboxMenuItem) popupmenu.getItem(7)).setState(value == 3);
		}
	}

	// DesktopIndicator methods
	public void fireMenuCommand(int command) {
		// Listeners run synchronously, in the order they were added, on the caller's thread.
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			((NativeOSListener) it.next()).onDesktopIndicatorMenuCommand(this, command);
		}
	}

	/**
	 * Reached for any action command without a mapping, passing 0 as the click argument.
	 */
	public void fireClicked() {
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			((NativeOSListener) it.next()).onDesktopIndicatorClicked(this, 0);
		}
	}

	public void addDesktopIndicatorListener(NativeOSListener l) {
		listeners.add(l);
	}

	/**
	 * Removes one occurrence; an unregistered listener is ignored.
	 */
	public void removeDesktopIndicatorListener(NativeOSListener l) {
		listeners.remove(l);
	}

	/**
	 * Runs when the object is garbage-collected and takes the same hide(0) step as cleanup.
	 */
	protected void finalize() {
		hide(0);
	}

	// ActionListener methods
	public void actionPerformed(ActionEvent evt) {
		// Command codes: 1 to 4 for sign-in, sign-out, message and exit; 50 to 53 for new contact,
		// task, note and appointment.
		String command = evt.getActionCommand();

		if (command.equals("SignIn")) {
			fireMenuCommand(1);
		} else if (command.equals("SignOut")) {
			fireMenuCommand(2);
		} else if (command.equals("SendInstantMessage")) {
			fireMenuCommand(3);
		} else if (command.equals("Exit")) {
			fireMenuCommand(4);
		} else if (command.equals("NewContact")) {
			fireMenuCommand(50);
		} else if (command.equals("NewTask")) {
			fireMenuCommand(51);
		} else if (command.equals("NewNote")) {
			fireMenuCommand(52);
		} else if (command.equals("NewAppointment")) {
			fireMenuCommand(53);
		} else {
			fireClicked();
		}
	}

	// ItemListener methods
	public void itemStateChanged(ItemEvent evt) {
		// Fires on both checking and unchecking, so codes 20 to 23 do not say which of the two
		// happened.
		CheckboxMenuItem source = (CheckboxMenuItem) evt.getSource();
		String command = source.getActionCommand();
		if (command.equals("MyStatus0")) {
			fireMenuCommand(20);
		} else if (command.equals("MyStatus1")) {
			fireMenuCommand(21);
		} else if (command.equals("MyStatus2")) {
			fireMenuCommand(22);
		} else if (command.equals("MyStatus3")) {
			fireMenuCommand(23);
		}
	}

	public boolean isNativeEnabled() {
		return bInitialized;
	}

	public boolean isNativeMail() {
		return true;
	}

	/**
	 * The path is a separate argument, so spaces need no quoting; exec does not wait, so failures
	 * of open itself are not reported.
	 */
	public void openNativeFile(File file) throws IOException {
		Runtime rt = Runtime.getRuntime();
		String[] cmd = { "open", file.getAbsolutePath() };
		rt.exec(cmd);
	}

	/**
	 * Not gated on initialization.
	 */
	public void printNativeFile(File file) {
		Desktop.print(file);
	}

	public boolean isNativeSystray() {
		return false;
	}

	public boolean isNativeBrowser() {
		return false;
	}

	public boolean isNativeCrypto() {
		return false;
	}

	public boolean isNativeAutoStart() {
		return false;
	}

	public boolean isNativeNotifyWindow() {
		return false;
	}

	public boolean isNativeAlpha() {
		return false;
	}

	public boolean isNativeAssociation() {
		return false;
	}

	public Image getNativeFileIcon(File file, int size) {
		return null;
	}

	public void setWindowTransparent(Window frame, int alpha) {
	}

}
