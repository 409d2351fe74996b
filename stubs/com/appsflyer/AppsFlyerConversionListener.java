// Stand-in for AppsFlyer's AppsFlyerConversionListener (the AppsFlyer SDK is not rebuilt).
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
