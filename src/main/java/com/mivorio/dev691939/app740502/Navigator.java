/*
 * Gives screen launches one static entry point that passes the intent to the calling activity's
 * startActivity.
 */
package com.mivorio.dev691939.app740502;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class Navigator {

    private Navigator() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
