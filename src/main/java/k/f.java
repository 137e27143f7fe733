package k;

import java.util.ResourceBundle;

public class f
{
    /**
     * The named resource bundle for the default locale.
     */
    public static ResourceBundle a(String name)
    {
        return ResourceBundle.getBundle(name);
    }
}
