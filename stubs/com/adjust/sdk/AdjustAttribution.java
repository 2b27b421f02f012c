// Stand-in for the Adjust SDK's attribution (see Adjust.java): what the attribution server says about the install.
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String costType;
    public Double costAmount;
    public String costCurrency;
    public String fbInstallReferrer;

    @Override
    public String toString() {
        return "tt:" + trackerToken + " nt:" + network + " cp:" + campaign + " ag:" + adgroup + " ct:" + creative
                + " ctp:" + costType + " cam:" + costAmount + " ccu:" + costCurrency + " fir:" + fbInstallReferrer;
    }
}
