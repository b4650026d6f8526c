// Stand-in for the AppLovin SDK (com.applovin), which no registry here serves. Written from the
// calls in riextensions/admanager (AppLovinAd, AppLovinNativeAd, AppLovinHelper); only the members
// those calls use. It initialises and loads at once, a shown interstitial reports displayed and
// hidden to the listener set, and nothing is ever paid.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
