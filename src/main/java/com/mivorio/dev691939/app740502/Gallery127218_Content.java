/*
 * Gives PhotoContentActivity this gallery's title, its full-size photo file array and the asset
 * folder that file names are appended to.
 */
package com.mivorio.dev691939.app740502;

/**
 * Detail screen of Gallery127218.
 */
public class Gallery127218_Content extends PhotoContentActivity {

    public Gallery127218_Content() {
        super(R.string.Gallery127218_activity_title, R.array.Gallery127218_photo_files,
                "Gallery127218/gallery_740502_691939_127218/");
    }
}
