package com.uvc.h;

/**
 * The app's file dialog. Once a native factory is set, the app makes its file dialogs through it.
 */
public abstract class ao
{
    private static ar nativeProxyFactory;

    public static void setNativeProxyFactory(ar factory)
    {
        nativeProxyFactory = factory;
    }

    /**
     * The factory that makes the native dialogs, or null while none is set.
     */
    public static ar getNativeProxyFactory()
    {
        return nativeProxyFactory;
    }
}
