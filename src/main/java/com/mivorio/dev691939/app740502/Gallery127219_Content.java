/*
 * Passes this gallery's title, photo file list and asset folder to PhotoContentActivity, which
 * joins folder and file name.
 */
package com.mivorio.dev691939.app740502;

/**
 * Detail screen of Gallery127219.
 */
public class Gallery127219_Content extends PhotoContentActivity {

    public Gallery127219_Content() {
        super(R.string.Gallery127219_activity_title, R.array.Gallery127219_photo_files,
                "Gallery127219/gallery_740502_691939_127219/");
    }
}
