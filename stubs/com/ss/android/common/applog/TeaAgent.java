/* Stand-in for TouTiao's analytics. */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {

    /**
     * Only logs; sends no analytics data.
     */
    public static void onResume(Context context) {
        Log.i("TeaAgent", "onResume");
    }

    public static void onPause(Context context) {
        Log.i("TeaAgent", "onPause");
    }
}
