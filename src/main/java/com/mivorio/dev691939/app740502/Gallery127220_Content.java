/*
 * Configures PhotoContentActivity with this gallery's title string, full-size photo array and
 * asset folder that ends with a slash.
 */
package com.mivorio.dev691939.app740502;

/**
 * Detail screen of Gallery127220.
 */
public class Gallery127220_Content extends PhotoContentActivity {

    public Gallery127220_Content() {
        super(R.string.Gallery127220_activity_title, R.array.Gallery127220_photo_files,
                "Gallery127220/gallery_740502_691939_127220/");
    }
}
