package org.fennerex.base.common;

import java.util.Locale;

/**
 * Picks the name of a peak for a locale. Full names hold the variants separated by '|', each but
 * the first optionally led by a language code ("Matterhorn|it:Monte Cervino|fr:Mont Cervin").
 */
public final class NameFormatter {
    private NameFormatter() {
    }

    public static String format(String fullName, Locale locale) {
        if (fullName == null)
            return "";
        String[] parts = fullName.split("\\|");
        String lang = locale == null ? "" : locale.getLanguage();
        for (int i = 1; i < parts.length; i++) {
            int colon = parts[i].indexOf(':');
            if (colon > 0 && parts[i].substring(0, colon).equals(lang))
                return parts[i].substring(colon + 1).trim();
        }
        return parts[0].trim();
    }
}
