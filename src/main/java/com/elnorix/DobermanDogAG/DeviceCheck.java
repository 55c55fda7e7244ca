package com.elnorix.DobermanDogAG;

import android.content.res.Resources;

/**
 * What this device can do, as its system declares it.
 */
public final class DeviceCheck {

    private DeviceCheck() {
    }

    /**
     * @return True if the system runs no wallpaper service (its setting config_enableWallpaperService)
     */
    public static boolean isWallpaperDisabled() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
        return id != 0 && !system.getBoolean(id);
    }
}
