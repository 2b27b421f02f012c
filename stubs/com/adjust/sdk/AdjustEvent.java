// Stand-in for the Adjust SDK's event (see Adjust.java).
package com.adjust.sdk;

import java.util.Map;
import java.util.TreeMap;

public class AdjustEvent {
    final String eventToken;
    Double revenue;
    String currency;
    final Map<String, String> partnerParameters = new TreeMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    /**
     * Stores any key and value, null or empty too, where the Adjust SDK rejects them.
     */
    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    @Override
    public String toString() {
        return "event " + eventToken + (revenue == null ? "" : " " + revenue + " " + currency)
                + (partnerParameters.isEmpty() ? "" : " " + partnerParameters);
    }
}
