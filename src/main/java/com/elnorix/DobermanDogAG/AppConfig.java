package com.elnorix.DobermanDogAG;

import android.content.Context;

/**
 * The app's configuration, kept in its resources.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /**
     * @return ID of the gallery whose photos lie under the assets' gallery_&lt;ID&gt; folder
     */
    public static int getGalleryId(Context context) {
        return context.getResources().getInteger(R.integer.gallery_id);
    }
}
