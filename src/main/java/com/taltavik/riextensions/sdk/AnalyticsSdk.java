package com.taltavik.riextensions.sdk;

/**
 * The analytics SDK of the platform. Events go through AnalyticsManager, which needs nothing from
 * it on Android.
 */
public class AnalyticsSdk {
}
