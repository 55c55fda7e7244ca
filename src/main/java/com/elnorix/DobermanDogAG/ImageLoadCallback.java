package com.elnorix.DobermanDogAG;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image into its view, if the view still waits for that file: its tag names the
 * file until the image is in place. A view recycled for another file is left alone.
 */
public class ImageLoadCallback {

    private final ImageView view;

    private final String fileName;

    public ImageLoadCallback(ImageView view, String fileName) {
        this.view = view;
        this.fileName = fileName;
    }

    /**
     * Called on the main thread with the loaded image.
     */
    public void onImageLoaded(BitmapDrawable image) {
        if (fileName.equals(view.getTag())) {
            view.setImageDrawable(image);
            view.setTag(null);
        }
    }
}
