// Stand-in for the ad network's lookup of a screen's ad space: no ad network is reached here.
package com.mivorio.dev691939.app740502;

import android.content.Context;

public final class ColumnResolver {

    private ColumnResolver() {
    }

    /**
     * @return the screen's ad space id: 0, none
     */
    public static int resolve(Context context) {
        return 0;
    }
}
