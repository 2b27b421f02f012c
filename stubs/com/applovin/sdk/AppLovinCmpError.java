// Stand-in for AppLovin's AppLovinCmpError (ad service, not rebuilt): the code uses it only as a parameter type.
package com.applovin.sdk;

public interface AppLovinCmpError {
}
