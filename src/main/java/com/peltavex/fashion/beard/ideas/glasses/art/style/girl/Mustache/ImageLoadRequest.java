package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A view waiting for one decoded asset. The view is tagged with the asset path while it waits; a
 * recycled view tagged with another path by then keeps its image.
 */
public class ImageLoadRequest {

    private final ImageView view;
    private final String assetPath;

    public ImageLoadRequest(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    /**
     * Sets the decoded drawable into the view if it still waits for it. Called on the main thread.
     */
    void deliver(BitmapDrawable drawable) {
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
