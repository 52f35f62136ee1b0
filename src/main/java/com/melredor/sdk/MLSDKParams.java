/*
 * Keys are looked up in the wrapped map at each call, so later changes show through; a missing key
 * gives null.
 */
package com.melredor.sdk;

import java.util.Map;

public class MLSDKParams {
    private final Map<String, String> values;

    public MLSDKParams(Map<String, String> values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.get(key);
    }
}
