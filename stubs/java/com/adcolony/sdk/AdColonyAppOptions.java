// Plain stand-in for AdColony's app options, which no registry serves: it keeps the GDPR values.
package com.adcolony.sdk;

public class AdColonyAppOptions {

    private String gdprConsentString = "";
    private boolean gdprRequired;

    public void setGDPRConsentString(String consentString) {
        gdprConsentString = consentString;
    }

    public boolean isGDPRRequired() {
        return gdprRequired;
    }

    public void setGDPRRequired(boolean required) {
        gdprRequired = required;
    }
}
