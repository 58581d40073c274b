// Plain stand-in for the IronSource SDK, which no registry serves.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /**
     * Consent is dropped here, unlike IronSource, which passes it on.
     */
    public static void setConsent(boolean consent) {
    }
}
