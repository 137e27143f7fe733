/*
 * Stand-in for NativeIdleTime.dll, the Windows library behind NativeLib.Win32.NativeIdleTime.
 * Windows is not here: the X server plays the part of Windows' input, and the idle time is the one
 * its screen saver extension counts.
 */
#include <X11/Xlib.h>
#include <X11/extensions/scrnsaver.h>
#include "report.h"

static Display *display;

/* Seconds since the last input, or 0 while idle tracking has no display. */
JNIEXPORT jint JNICALL Java_NativeLib_Win32_NativeIdleTime_nativeGetIdleTime(JNIEnv *env, jclass cls)
{
    if (display == NULL)
        return 0;
    XScreenSaverInfo *info = XScreenSaverAllocInfo();
    jint seconds = 0;
    if (info != NULL && XScreenSaverQueryInfo(display, DefaultRootWindow(display), info))
        seconds = (jint) (info->idle / 1000);
    XFree(info);
    return seconds;
}

JNIEXPORT void JNICALL Java_NativeLib_Win32_NativeIdleTime_nativeEnable(JNIEnv *env, jobject self)
{
    if (display == NULL)
        display = XOpenDisplay(NULL);
    report(env, display ? "Idle tracking on" : "Idle tracking: no display");
}

JNIEXPORT void JNICALL Java_NativeLib_Win32_NativeIdleTime_nativeDisable(JNIEnv *env, jobject self)
{
    if (display != NULL)
        XCloseDisplay(display);
    display = NULL;
    report(env, "Idle tracking off");
}
