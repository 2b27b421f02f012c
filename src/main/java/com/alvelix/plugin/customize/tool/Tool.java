/*
 * Reads the first locale of the device-wide system configuration, not the app's own resources, and
 * reports its language, country, combined tag and whether it denotes Traditional Chinese. Every
 * method re-reads the configuration, so results follow system locale changes without any caching.
 */
package com.alvelix.plugin.customize.tool;

import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import java.util.Locale;

/**
 * 工具类：获取语言、国家、繁体中文检测等。
 */
public class Tool {
    private static Tool instance;

    /**
     * Lazily creates the shared instance on first call; the class holds no state of its own.
     */
    public static Tool getInstance() {
        if (instance == null) {
            instance = new Tool();
        }
        return instance;
    }

    public String getUserLanguage() {
        LocaleListCompat localeList = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        String userLanguage = "";
        if (localeList.size() >= 0) {
            // Joins language and country with a hyphen, e.g. "en-US"; a locale with no country
            // yields "en-".
            userLanguage = localeList.get(0).getLanguage() + "-" + localeList.get(0).getCountry();
        }
        return userLanguage;
    }

    public String getLanguageCode() {
        LocaleListCompat localeList = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        String userLanguageCode = "";

        if (localeList.size() >= 0) {
            userLanguageCode = localeList.get(0).getLanguage();
        }
        return userLanguageCode;
    }

    public String getCountryCode() {
        LocaleListCompat localeList = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        String userCountryCode = "";

        if (localeList.size() >= 0) {
            // Lowercased so "US" becomes "us".
            userCountryCode = localeList.get(0).getCountry().toLowerCase();
        }
        return userCountryCode;
    }

    public boolean isTraditional() {

        LocaleListCompat localeList = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());

        if (localeList.size() >= 0) {
            Locale userLocale = localeList.get(0);

            String language = userLocale.getLanguage();
            String script = userLocale.getScript();
            String country = userLocale.getCountry();

            // The script is checked before the country, so zh-Hant-CN counts as Traditional, zh-TW
            // or zh with no country counts as Traditional, zh-CN without Hant does not, and every
            // non-zh language returns false.
            if ("zh".equals(language)) {
                if ("Hant".equals(script)) {
                    return true;
                } else if (!"CN".equals(country)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
