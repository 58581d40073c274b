// Plain stand-in for Unity Ads' MetaData, which no registry serves: it holds what is set.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {

    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Nothing is committed here, unlike Unity Ads.
     */
    public void commit() {
    }
}
