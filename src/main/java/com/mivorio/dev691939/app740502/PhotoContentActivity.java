/*
 * Base for each gallery's detail screen. A subclass passes a title, a photo file array and an
 * asset folder, and onCreate joins the folder with the file at the intent's index and decodes that
 * asset into R.id.photo. As a detail activity, Up finishes this screen and does not start the
 * launch screen.
 */
package com.mivorio.dev691939.app740502;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detail screen of a gallery: shows the whole photo at the intent's "index_position".
 */
public abstract class PhotoContentActivity extends MivorioActivity {
    private final int titleId;
    private final int photoFilesArrayId;
    private final String assetDirectory;

    protected PhotoContentActivity(int titleId, int photoFilesArrayId, String assetDirectory) {
        this.titleId = titleId;
        this.photoFilesArrayId = photoFilesArrayId;
        this.assetDirectory = assetDirectory;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the layout and the toolbar first, so setToolbarTitle and
        // findViewById work afterwards.
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        String[] photoFiles = getResources().getStringArray(photoFilesArrayId);
        // Without the extra, index 0 is used and the first photo is shown. An index outside the
        // array throws ArrayIndexOutOfBoundsException. For example, index 1 gives the folder
        // followed by the array's second entry.
        String assetPath = assetDirectory + photoFiles[getIntent().getIntExtra("index_position", 0)];
        try (InputStream stream = getAssets().open(assetPath)) {
            ((ImageView) findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(stream, assetPath));
        } catch (IOException e) {
            // A missing or unreadable asset only logs its stack trace and leaves the photo view
            // empty.
            e.printStackTrace();
        }
    }
}
