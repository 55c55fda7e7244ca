/*
 * Reads the tapped position from the intent, builds that photo's asset path from the photo-file
 * array, and shows it in the photo view. The image comes from the loader's cache at once, or later
 * through the callback. The base class sets the layout and shows the action bar, and because the
 * screen reports itself reachable, Up leads to the first class named in activity_000_classes.
 */
package com.elnorix.DobermanDogAG;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the full photo at the position given by the index screen (extra "index_position").
 */
public class Gallery57846_Content extends AndromoActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery57846_activity_title);

        // A missing extra gives position 0, and the value must index the photo-file array.
        final int position = getIntent().getIntExtra("index_position", 0);
        final String fileName = "Gallery57846/gallery_0/"
                + getResources().getStringArray(R.array.Gallery57846_photo_files)[position];
        // The view exists here because the base onCreate has already called setContentView.
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // The tag names the pending file, so the callback fills the view only while it still waits
        // for this file.
        photo.setTag(fileName);
        BitmapDrawable image = ImageLoader.getInstance(this).load(fileName, new ImageLoadCallback(photo, fileName));
        // Null means a background load is under way and the callback sets the image later; a
        // cached image is set now and the tag cleared.
        if (image != null) {
            photo.setImageDrawable(image);
            photo.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery57846_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}
