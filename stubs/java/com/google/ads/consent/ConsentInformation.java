// Plain stand-in for the ads consent library, which no registry serves. Every update answers,
// on the main thread as the library does, for a request outside the EEA with no stored
// choice; it never fails, since a failure restarts the app.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final ConsentInformation INSTANCE = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public void addTestDevice(String deviceId) {
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
