// Stand-in for AppsFlyer's AppsFlyerRequestListener (the AppsFlyer SDK is not rebuilt).
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
}
