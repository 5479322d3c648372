// Plain stand-in (in stubs/) for Bugly's app-update module com.tencent.bugly.beta, which is not
// served. An app-update service is not rebuilt here: checkUpgrade() only answers that no newer
// version is offered.
package com.tencent.bugly.beta;

import android.util.Log;

public class Beta {

    private static final String TAG = "Beta";

    private Beta() {
    }

    /** Answers that no newer version is offered. */
    public static void checkUpgrade() {
        Log.i(TAG, "checkUpgrade: no newer version is offered");
    }
}
