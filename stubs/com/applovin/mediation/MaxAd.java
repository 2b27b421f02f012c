// Stand-in for AppLovin MAX's MaxAd (ad service, not rebuilt): what a loaded ad carries.
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getRevenuePrecision();

    String getNetworkName();

    String getAdUnitId();

    MaxAdFormat getFormat();

    String getPlacement();
}
