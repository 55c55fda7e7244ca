package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Test-side stand-in for an Android 16 class that Robolectric's WallpaperManager shadow names on
 * SDK 35; without it WallpaperManager fails to load. Only the member the shadow calls.
 */
public class WallpaperDescription {

    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
