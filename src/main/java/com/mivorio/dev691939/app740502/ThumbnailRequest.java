package com.mivorio.dev691939.app740502;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * An image view waiting for the asset at a path; the view's tag holds the path while it waits.
 */
public class ThumbnailRequest {
    private final ImageView view;
    private final String path;

    /**
     * The path must not be null; deliver compares it against the view's tag.
     */
    public ThumbnailRequest(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    /**
     * Shows the drawable unless the view was meanwhile bound to another photo.
     */
    void deliver(BitmapDrawable drawable) {
        // A recycled view whose tag now holds another path is left alone.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // The cleared tag marks that the view is no longer waiting.
            view.setTag(null);
        }
    }
}
