// Stand-in for the ad network's banner loader: no ad network is reached here, so no ad is shown.
package com.mivorio.dev691939.app740502;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {

    private AdLoader() {
    }

    /**
     * Leaves the ad layout empty and hides it.
     */
    public static void load(Activity activity, LinearLayout adLayout) {
        adLayout.removeAllViews();
        adLayout.setVisibility(View.GONE);
    }
}
