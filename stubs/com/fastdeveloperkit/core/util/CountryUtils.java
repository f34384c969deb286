// Stand-in for FastDeveloperKit's CountryUtils (com.fastdeveloperkit.core.util): ISO 3166 alpha-3
// country code to alpha-2, from java.util.Locale's country list.
package com.fastdeveloperkit.core.util;

import java.util.Locale;

public class CountryUtils {

    /**
     * Returns null when no country has the given code.
     */
    public static String fromIso3(String iso3) {
        for (String iso2 : Locale.getISOCountries()) {
            if (new Locale("", iso2).getISO3Country().equalsIgnoreCase(iso3)) {
                return iso2;
            }
        }
        return null;
    }
}
