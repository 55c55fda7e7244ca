/*
 * Long-presses the second tile and picks Share from its menu. It checks that a chooser wraps an
 * ACTION_SEND of image/jpeg whose stream URI reaches the asset through FileAssetProvider. It then
 * reads that URI back through the content resolver, checking the type and the exact bytes against
 * the asset, and checks that a missing asset raises FileNotFoundException.
 */
package com.elnorix.DobermanDogAG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareSendsTheAssetThroughTheProvider() throws Exception {
        Gallery57846 activity = Robolectric.setupActivity(Gallery57846.class);
        // Item 1 is Share, and tile 1 maps to background_001.jpg.
        shadowOf(WallpaperTest.longPress(activity, 1)).clickOnItem(1);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.elnorix.DobermanDogAG.provider.FileAssetProvider/Gallery57846/gallery_0/background_001.jpg",
                stream.toString());

        ContentResolver resolver = activity.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(stream));
        // The resolver opens the stream through FileAssetProvider.openAssetFile, so equal bytes
        // show that the provider serves the asset unchanged.
        try (InputStream shared = resolver.openInputStream(stream);
             InputStream asset = activity.getAssets().open("Gallery57846/gallery_0/background_001.jpg")) {
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
        }
        // Opening none.jpg fails in the asset manager, and the provider rethrows that as
        // FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(
                Uri.parse("content://com.elnorix.DobermanDogAG.provider.FileAssetProvider/Gallery57846/none.jpg")));
    }
}
