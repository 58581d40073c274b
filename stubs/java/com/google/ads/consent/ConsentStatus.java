// Stand-in for the ads consent library, which no registry serves (see ConsentInformation).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
