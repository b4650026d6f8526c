// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves. Written from the
// calls in riextensions/admanager; only the members those calls use. It loads at once, shows by
// reporting shown, impression and dismissed to the callback the caller set, and never pays.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public int ageRestrictedTreatment;

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.ageRestrictedTreatment = ageRestrictedTreatment;
        return builder;
    }

    public static class Builder {
        public int ageRestrictedTreatment;

        public Builder setAgeRestrictedTreatment(int treatment) {
            ageRestrictedTreatment = treatment;
            return this;
        }

        public RequestConfiguration build() {
            RequestConfiguration configuration = new RequestConfiguration();
            configuration.ageRestrictedTreatment = ageRestrictedTreatment;
            return configuration;
        }
    }
}
