// Stand-in for AppLovin's AppLovinSdkConfiguration (ad service, not rebuilt): the consent geography is the
// stand-in's setting "consent_geography" when given, else GDPR for a device country in the EEA, the UK or
// Switzerland, OTHER for any other country and UNKNOWN when the device has none.
package com.applovin.sdk;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class AppLovinSdkConfiguration {
    public enum ConsentFlowUserGeography {
        UNKNOWN, GDPR, OTHER
    }

    private static final List<String> GDPR_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES",
            "SE", "IS", "LI", "NO", "GB", "CH");

    private final ConsentFlowUserGeography geography;
    private final String country;

    AppLovinSdkConfiguration(String setting, Context context) {
        country = context.getResources().getConfiguration().getLocales().get(0).getCountry().toUpperCase();
        if (!setting.trim().isEmpty()) {
            geography = ConsentFlowUserGeography.valueOf(setting.trim().toUpperCase());
        } else if (country.isEmpty()) {
            geography = ConsentFlowUserGeography.UNKNOWN;
        } else {
            geography = GDPR_COUNTRIES.contains(country) ? ConsentFlowUserGeography.GDPR : ConsentFlowUserGeography.OTHER;
        }
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return geography;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{countryCode=" + country + ", consentFlowUserGeography=" + geography + "}";
    }
}
