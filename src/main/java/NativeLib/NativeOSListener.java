package NativeLib;

/**
 * Implemented by the app, which hands it to NativeOSInterface.initialize to receive the tray or
 * Dock menu picks, clicks and system events.
 */
public interface NativeOSListener
{
    public void onDesktopIndicatorMenuCommand(NativeOSInterface source, int command);
    public void onDesktopIndicatorClicked(NativeOSInterface source, int id);
    public void onNotifyWindowClicked(NativeOSInterface source, int id);
    public void onSysColorChange(NativeOSInterface source);
}
