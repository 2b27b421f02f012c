// Stand-in for AppLovin MAX's MaxReward (ad service, not rebuilt): the code uses it only as a parameter type.
package com.applovin.mediation;

public interface MaxReward {
}
