package com.elnorix.DobermanDogAG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;

    private Gallery57846 activity;

    private MediaProviderStandIn media;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        media = Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        activity = Robolectric.setupActivity(Gallery57846.class);
    }

    /** Long-presses the tile at the position and returns its context menu. */
    static AlertDialog longPress(Gallery57846 activity, int position) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // The latest dialog is the one the long press just opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void chooseWallpaper(int position) {
        // Item 0 is Set as wallpaper; idling lets the work posted by the click finish.
        shadowOf(longPress(activity, position)).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Uri chosenMediaUri() {
        // Consumes the started intent, so a later call sees the next one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        return attach.getData();
    }

    private void wallpaperChanged() {
        // Idling after the broadcast lets any registered receiver run before the toast checks.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wallpaperIsSavedToPicturesAndOfferedToSetAs() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        AlertDialog menu = longPress(activity, 1);
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(2, items.getCount());
        assertEquals("Set as wallpaper", items.getItem(0).toString());
        assertEquals("Share", items.getItem(1).toString());

        shadowOf(menu).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Doberman Dog Wallpaper HD..");
        byte[] photo;
        try (InputStream in = activity.getAssets().open("Gallery57846/gallery_0/background_001.jpg")) {
            photo = in.readAllBytes();
        }
        // The saved file is a byte-for-byte copy of the asset.
        assertArrayEquals(photo, Files.readAllBytes(new File(dir, "wallpaper.jpg").toPath()));
        assertEquals(Uri.parse("content://media/external/images/media/1"), chosenMediaUri());
        assertTrue(media.lastCursor.isClosed());

        chooseWallpaper(1);
        // Saving the same photo again gives a new name, wallpaper1.jpg, and row 2 rather than
        // overwriting.
        assertArrayEquals(photo, Files.readAllBytes(new File(dir, "wallpaper1.jpg").toPath()));
        assertEquals(Uri.parse("content://media/external/images/media/2"), chosenMediaUri());

        // Another app sets it: nothing was pending here, so no toast
        wallpaperChanged();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aPhotoThatCannotBeSavedShowsAnError() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // A plain file where the app's Pictures folder belongs
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        new File(pictures, "Doberman Dog Wallpaper HD..").createNewFile();
        // The save fails, so the error toast shows and nothing is started.
        chooseWallpaper(0);
        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionItIsRequestedAndAGrantGoesOn() {
        // With the permission not granted, choosing the item asks for it with request code 2.
        chooseWallpaper(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        // Consuming it here keeps the null check below about the app's own starts.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog

        // A denial starts nothing.
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(app).grantPermissions(WRITE);
        // Once granted, the same callback carries on to the chooser.
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(chosenMediaUri());
    }

    @Test
    public void rationaleComesFirstAndOnlyOkRequests() {
        // With a rationale wanted, the app shows its own dialog first: the negative button
        // requests nothing, and the positive one requests with code 2.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        chooseWallpaper(0);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        chooseWallpaper(0);
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutSetAsAppsThePickerIsOpened() {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities(true) makes intents that no activity resolves fail, so only the
        // registered picker answers ACTION_SET_WALLPAPER.
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("home.screen", "home.screen.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        chooseWallpaper(0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Keeps the stream that a wallpaper is set from. */
    @Implements(WallpaperManager.class)
    public static class StreamKeeper extends ShadowWallpaperManager {

        /**
         * Static, so the test can reach the stream after the set call; each set call replaces it.
         */
        static InputStream stream;

        @Implementation
        @Override
        protected int setStream(InputStream bitmapData, Rect visibleCropHint, boolean allowBackup, int which) {
            // Kept before passing it on, so the test can later see that the stream was closed.
            stream = bitmapData;
            return super.setStream(bitmapData, visibleCropHint, allowBackup, which);
        }
    }

    /**
     * The television qualifier makes the UI mode type other than normal, so the picker fallback is
     * off, and with no set-as apps the photo goes straight to WallpaperManager.
     */
    @Test
    @Config(qualifiers = "television", shadows = StreamKeeper.class)
    public void withoutSetAsAppsOrPickerThePhotoIsSetDirectly() {
        shadowOf(app).grantPermissions(WRITE);
        shadowOf(app).checkActivities(true);
        chooseWallpaper(2);
        // The shadow keeps the bitmap set as the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The photo's asset stream is closed once it is set
        assertThrows(IllegalStateException.class, StreamKeeper.stream::read);

        // The first change broadcast after the direct set shows one success toast; the second
        // shows none, so the count stays at 1.
        wallpaperChanged();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        wallpaperChanged();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
