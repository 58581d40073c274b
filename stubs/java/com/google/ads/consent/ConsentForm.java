// Plain stand-in for the ads consent library's form (see ConsentInformation): it loads at once
// and, shown, closes with non-personalized ads chosen.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {

    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        listener.onConsentFormLoaded();
    }

    /**
     * Nothing is displayed here; the form closes at once with NON_PERSONALIZED. The library's form
     * is shown to the user and reports the user's own choice.
     */
    public void show() {
        listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false);
    }

    public static class Builder {
        private ConsentFormListener listener = new ConsentFormListener() { };

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
