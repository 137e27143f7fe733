package com.uvc.utils;

import k.f;

public class LocaleUtils
{
    /**
     * The text of key in the named resource bundle.
     */
    public static String a(String bundle, String key)
    {
        return f.a(bundle).getString(key);
    }
}
