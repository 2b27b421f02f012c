// Stand-in for the Adjust SDK's third-party sharing settings (see Adjust.java).
package com.adjust.sdk;

import java.util.Map;
import java.util.TreeMap;

public class AdjustThirdPartySharing {
    final Boolean isEnabled;
    final Map<String, Map<String, String>> granularOptions = new TreeMap<>();

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Takes null arguments, which the Adjust SDK rejects.
     */
    public void addGranularOption(String partnerName, String key, String value) {
        granularOptions.computeIfAbsent(partnerName, p -> new TreeMap<>()).put(key, value);
    }

    @Override
    public String toString() {
        return "third_party_sharing " + isEnabled + " " + granularOptions;
    }
}
