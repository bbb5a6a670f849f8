/*
 * Holds two process-wide resource bundles, the application strings under APP_NAME and the Swing
 * strings, both built in the static initializer from the default locale. Each getter rebuilds its
 * bundle from the current default locale if the field is null.
 */
package com.ti.eps.emu84.app;

import com.ti.util.TIAppResources;

import java.util.Locale;

public class ResourceManagement {
    private static String              APP_NAME                 = null;
    private static final String        SWING_RESOURCES_NAME     = "SwingResources";
    public static final String         RESOURCE_PATH            = "/resources/";
    public static final String         IMAGE_PATH               = "/resources/images/";

    protected static TIAppResources    s_resources              = null;
    protected static TIAppResources    swing_resources          = null;

    static {
        APP_NAME = "TI73Emulator";

        // A default locale whose country is "no", in any case, is replaced before any bundle loads
        // by a locale that uses that country code as its language; for example, country NO becomes
        // language no with no country.
        if (Locale.getDefault().getCountry().equalsIgnoreCase("no")) {
            Locale.setDefault(new Locale(Locale.getDefault().getCountry()));
        }
        s_resources = new TIAppResources(getAPP_NAME(), Locale.getDefault());

        swing_resources = new TIAppResources(getSWING_RESOURCES_NAME(),
                Locale.getDefault());
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private
    ResourceManagement() {

    }

   
    public static
    TIAppResources
    getResources() {
        // The static initializer fills both fields, so this rebuild runs only if the field is
        // later set back to null.
        if (s_resources == null) {
            if (Locale.getDefault().getCountry().equalsIgnoreCase("no")) {
                Locale.setDefault(new Locale(Locale.getDefault().getCountry()));
            }
            s_resources = new TIAppResources(getAPP_NAME(), Locale.getDefault());
        }

        return (s_resources);
    }

    public static
    TIAppResources
    getSwingResources() {
        if (swing_resources == null) {
            if (Locale.getDefault().getCountry().equalsIgnoreCase("no")) {
                Locale.setDefault(new Locale(Locale.getDefault().getCountry()));
            }
            swing_resources = new TIAppResources(getSWING_RESOURCES_NAME(),
                    Locale.getDefault());
        }

        return (swing_resources);
    }

    public static
    String
    getAPP_NAME() {
        return APP_NAME;
    }

    public static
    String
    getSWING_RESOURCES_NAME() {
        return SWING_RESOURCES_NAME;
    }

   
}
