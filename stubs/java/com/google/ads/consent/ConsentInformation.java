// Plain stand-in for the ads consent library, which no registry serves. Every update answers on
// the main thread, as the library does: it fails when the device has no network, which the
// library's lookup needs, and otherwise answers for a request outside the EEA with no stored
// choice.
package com.google.ads.consent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final ConsentInformation INSTANCE = new ConsentInformation();

    private Context context;

    public static ConsentInformation getInstance(Context context) {
        INSTANCE.context = context.getApplicationContext();
        return INSTANCE;
    }

    public void addTestDevice(String deviceId) {
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        Handler handler = new Handler(Looper.getMainLooper());
        if (network == null || !network.isConnected()) {
            handler.post(() -> listener.onFailedToUpdateConsentInfo("no network"));
        } else {
            handler.post(() -> listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN));
        }
    }

    /**
     * Always false here; the library answers from its last consent lookup.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
