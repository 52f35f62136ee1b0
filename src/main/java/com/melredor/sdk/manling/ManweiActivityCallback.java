/*
 * Passes resume and pause on to TeaAgent with MLSDK's stored Activity, but only while both MLSDK
 * static flags are true; onCreate stays empty.
 */
package com.melredor.sdk.manling;

import com.melredor.sdk.MLActivityCallbackAdapter;
import com.melredor.sdk.MLSDK;
import com.ss.android.common.applog.TeaAgent;

class ManweiActivityCallback extends MLActivityCallbackAdapter {
    ManweiActivityCallback(ManweiSDK sdk) {
    }

    @Override
    public void onResume() {
        if (MLSDK.isPermission && MLSDK.isContainTouTiao)
            TeaAgent.onResume(MLSDK.getInstance().getContext());
    }

    @Override
    public void onPause() {
        if (MLSDK.isPermission && MLSDK.isContainTouTiao)
            TeaAgent.onPause(MLSDK.getInstance().getContext());
    }
}
