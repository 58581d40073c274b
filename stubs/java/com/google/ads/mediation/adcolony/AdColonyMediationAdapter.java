// Plain stand-in for the AdColony mediation adapter, which no registry serves.
package com.google.ads.mediation.adcolony;

import com.adcolony.sdk.AdColonyAppOptions;

public class AdColonyMediationAdapter {

    private static final AdColonyAppOptions APP_OPTIONS = new AdColonyAppOptions();

    public static AdColonyAppOptions getAppOptions() {
        return APP_OPTIONS;
    }
}
