/*
 * Empty lifecycle hooks that MLSDK forwards to by default; channels override only the hooks they
 * need.
 */
package com.melredor.sdk;

public class MLActivityCallbackAdapter {

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
