// Stand-in for the ad network's lookup of a screen's ad slot: no ad network is reached here.
package com.mivorio.dev691939.app740502;

import android.content.Context;

public final class AdSlotHelper {

    private AdSlotHelper() {
    }

    /**
     * @return the screen's ad slot: 0, none
     */
    public static int getSlot(Context context) {
        return 0;
    }
}
