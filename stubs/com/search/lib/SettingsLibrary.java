// Stand-in for com.search.lib.SettingsLibrary, the maker's settings/promotion library (not served by
// any registry). A plain stand-in: init keeps what it is given and shows nothing.
package com.search.lib;

public class SettingsLibrary {
    private static Object settings;

    public static void init(Object appSettings) {
        settings = appSettings;
    }
}
