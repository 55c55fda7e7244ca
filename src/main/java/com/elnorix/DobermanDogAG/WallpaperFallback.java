package com.elnorix.DobermanDogAG;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.Toast;

/**
 * The way to a wallpaper when no app takes the "set as" chooser: the wallpaper picker of the home
 * screen, in which the copy saved to Pictures can be chosen. Phones and tablets have one; TVs,
 * cars, watches and appliances are not counted on for it.
 */
public final class WallpaperFallback {

    private WallpaperFallback() {
    }

    /**
     * @return True if the chooser is offered even where the photo could be set directly: where the
     * picker stands behind it
     */
    public static boolean isChooserPreferred() {
        return isAvailable();
    }

    public static boolean isAvailable() {
        return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_NORMAL;
    }

    public static void show(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }
}
