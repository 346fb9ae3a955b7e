/*
 * Binds PhotoContentActivity to this gallery's title, photo file array and asset folder, which
 * prefixes each file name.
 */
package com.mivorio.dev691939.app740502;

/**
 * Detail screen of Gallery127221.
 */
public class Gallery127221_Content extends PhotoContentActivity {

    public Gallery127221_Content() {
        super(R.string.Gallery127221_activity_title, R.array.Gallery127221_photo_files,
                "Gallery127221/gallery_740502_691939_127221/");
    }
}
