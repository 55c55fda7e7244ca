package com.elnorix.DobermanDogAG;

/**
 * Receives taps on the gallery's thumbnails.
 */
public interface ItemClickListener {

    /**
     * @param photo Position of the tapped photo
     */
    void openPhoto(int photo);
}
