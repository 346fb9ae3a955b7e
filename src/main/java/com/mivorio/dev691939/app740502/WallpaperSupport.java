package com.mivorio.dev691939.app740502;

import android.app.Activity;
import android.content.Intent;

/**
 * How this app sets a wallpaper.
 */
public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /**
     * @return false: below API 9 the photo is written straight to the wallpaper
     */
    public static boolean prefersChooser() {
        return false;
    }

    /**
     * @return false: when no app takes the "Set as" chooser, the photo is written directly
     */
    public static boolean hasFallback() {
        return false;
    }

    /**
     * Opens the platform's wallpaper picker, for a build that turns the fallback on.
     */
    public static void runFallback(Activity activity) {
        // The chooser's title comes from set_as_chooser_title.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
