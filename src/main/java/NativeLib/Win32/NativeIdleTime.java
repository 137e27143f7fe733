package NativeLib.Win32;

import com.uvc.utils.UVCLogger;

/**
 * The user's idle time from the NativeIdleTime native library, which tracks input once enabled.
 */
public class NativeIdleTime
{
  private static boolean bLoaded = false;

  /**
   * Loads the library the way DesktopIndicator.initialize loads its own.
   */
  public static boolean initialize(String libPath)
  {
    try {
      if (libPath == null)
        System.loadLibrary("NativeIdleTime");
      else
        System.load(libPath + "NativeIdleTime.dll");
      bLoaded = true;
      return true;
    } catch (Throwable e) {
      UVCLogger.a(e, "NativeIdleTime: " + e, false);
    }return false;
  }

  /**
   * Seconds since the user's last input, or 0 when the library is not loaded.
   */
  public static int getIdleTime()
  {
    if (!bLoaded) return 0;
    try {
      return nativeGetIdleTime();
    } catch (Throwable e) {
      UVCLogger.a(e, "NativeIdleTime: " + e, false);
    }return 0;
  }

  public void enable()
  {
    try {
      nativeEnable();
    } catch (Throwable e) {
      UVCLogger.a(e, null, true);
    }
  }

  public void disable()
  {
    try {
      nativeDisable();
    } catch (Throwable e) {
      UVCLogger.a(e, null, true);
    }
  }

  private static native synchronized int nativeGetIdleTime();

  private synchronized native void nativeEnable();

  private synchronized native void nativeDisable();
}
