/*
 * Shows the gallery's bundled photo assets as a grid of square thumbnails and acts on them when
 * the user taps or long-presses. A tap goes through ThumbnailViewHolder to openPhoto, which opens
 * the detail activity at that position. A long-press builds a context menu whose item IDs carry
 * the position; onContextItemSelected then either shares the asset through a content URI or starts
 * the wallpaper flow. The wallpaper flow may first ask for storage permission, storing the
 * position in pendingPosition until onRequestPermissionsResult resumes it. setWallpaper either
 * streams the asset straight to WallpaperManager or copies it to public storage and offers a
 * chooser. WallpaperReceiver, registered in onCreate and unregistered in onDestroy, confirms a
 * direct change only while wallpaperPending is set.
 */
package com.elnorix.DobermanDogAG;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener so that each thumbnail view holder can report a tap by calling
 * openPhoto with its adapter position.
 */
public class Gallery57846 extends AndromoActivity implements ItemClickListener {

    /**
     * Are we able to set wallpapers?
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperDisabled();

    /**
     * Are we able to share images?
     */
    private static boolean shareEnabled = true;

    /**
     * Shared helper used only by isParentReachable to test which theme the activity runs under.
     */
    private static AndromoActivity.ThemeHelper andromoHelper = new AndromoActivity.ThemeHelper();
    /**
     * ID of this Gallery index.
     */
    int galleryId = -1;

    private int lastPosition = -1;

    /**
     * Set just before a direct WallpaperManager call and cleared on failure or by
     * WallpaperReceiver, so the success toast appears only for changes this activity started.
     */
    private boolean wallpaperPending = false;

    /**
     * Inner class instance, so its onReceive can read and clear wallpaperPending on this activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * "Temporary" variables used to store the details about the pending set-as-wallpaper event
     * (when we need to wait for a permission to be granted before we can proceed).
     */
    int pendingPermissionRequest;

    /**
     * Adapter position of the photo awaiting the storage permission; onRequestPermissionsResult
     * reads it after a grant to know which photo to set.
     */
    private int pendingPosition;

    /**
     * Edge length in pixels of each square thumbnail; 0 until onCreate derives it from the display
     * size.
     */
    private int thumbnailSize = 0;

    /**
     * Grid column count derived in onCreate together with thumbnailSize.
     */
    private int columnCount = 0;

    /**
     * 0 = list layout, 1 = grid layout
     */
    private int layoutMode = 1;
    /**
     * Recycler view and related classes
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;
    /**
     * Copies the specified asset into the public pictures directory and returns the file URI
     *
     * @param photoId        Index of the photo to load
     * @param isWallpaperJpg True to save the file under the name "wallpaper", False to keep the asset's file name
     * @return Image file URI, null if operation failed
     */
    private Uri saveImageToStorage(int photoId, boolean isWallpaperJpg) {
        // Returns null on every failure path: empty asset path, unparsable path, or an IOException
        // while copying.
        File destinationDir;
        Uri imageUri = null;
        File picFile = null;
        // An empty result means the photo-file array entry at this index is empty, and the method
        // then skips all work.
        String assetPath = getAssetPath(photoId);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "background_000.jpg" yields ".jpg".
                String fileExt = filename.substring(filename.lastIndexOf("."));
                // For wallpapers only the base name changes, so a ".png" asset is saved as
                // "wallpaper.png", or "wallpaper1.png" once that name is taken.
                if (isWallpaperJpg) {
                    if (filename != null && !"".equals(filename)) {
                        fileExt = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        fileExt = ".jpg";
                    }
                }

                // Find a suitable directory to store pictures
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Doberman Dog Wallpaper HD.."
                    );
                } else {
                    destinationDir = new File(
                            Environment.getExternalStorageDirectory() +
                                    File.separator + "Pictures" +
                                    File.separator + "Doberman Dog Wallpaper HD.."
                    );
                }
                // mkdirs creates any missing parent folders as well; if the folder still does not
                // exist, opening the output file throws IOException and the method returns null.
                if (!destinationDir.exists()) {
                    destinationDir.mkdirs();
                }
                String imageFn = destinationDir.getAbsolutePath();
                if (imageFn != null) {
                    imageFn = uniqueFileUri(imageFn, filename, fileExt);
                }
                if (imageFn != null) {
                    imageUri = Uri.parse(imageFn);
                    if (imageUri != null) {
                        picFile = new File(imageUri.getPath());
                    }
                }
                if (picFile != null) {
                    try {
                        // openFd gives a file descriptor only for assets stored uncompressed in
                        // the package; a compressed asset makes it throw, which lands in the catch
                        // below.
                        copyAsset(getResources().getAssets().openFd(assetPath), picFile);
                        // Tell the media scanner about the new file so that
                        // it is immediately available to the user.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(imageUri);
                        // The broadcast only asks for a scan, so the MediaStore row may not exist
                        // yet when this method returns; findMediaUri covers that case.
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Clearing the URI tells the caller the copy failed, even though a partly
                        // written file may remain.
                        imageUri = null;
                    }
                }
            }
        }
        return imageUri;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * builds its content URI from the _ID, for example id 42 gives the images URI with "/42"
     * appended. If no row exists yet but the file does, it inserts a row holding only the path and
     * returns the inserted URI. It returns null when neither applies, and closes the cursor before
     * returning in every case.
     */
    private static Uri findMediaUri(Context context, File mediaFile) {
        Uri mediaUri = null;
        final String filePath = mediaFile.getAbsolutePath();
        final String[] columns = {MediaStore.Images.Media._ID};
        final ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            final int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            final int id = cursor.getInt(idColumnIndex);
            mediaUri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        } else if (mediaFile.exists()) {
            // Inserting directly gives a content URI at once, without waiting for the asynchronous
            // media scan started after the copy.
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            mediaUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return mediaUri;
    }

    /**
     * Returns a file:// URI for a file name that is not yet taken in the destination directory.
     *
     * @param fileName    File name (e.g. "Picture")
     * @param fileExt     Filename extension including the dot (e.g. ".png")
     * @param destination Destination path where the image is to be stored
     * @return URI of the new file
     */
    private static String uniqueFileUri(String destination, String fileName, String fileExt) {
        // Tries the bare name first, then appends 1, 2, 3 and so on. With "wallpaper.jpg" and
        // "wallpaper1.jpg" present, the loop stops at "wallpaper2.jpg". No file is created here;
        // the caller writes it afterwards.
        String fullPath = fileName + fileExt;
        File testPath = new File(destination, fullPath);
        int counter = 0;

        // As long as files with that filename exist, try a new filename.
        while (testPath.exists()) {
            counter++;
            fullPath = fileName + counter + fileExt;
            testPath = new File(destination, fullPath);
        }

        return "file://" + destination + File.separator + fullPath;
    }

    /**
     * Copies an asset file from the app's assets to another location. The asset is referenced by its AssetFd.
     *
     * @param assetFd Asset to be copied
     * @param file    Destination path (must be writable)
     * @throws java.io.IOException If input/output fails
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File file) throws IOException {
        // Copies in 8 KB chunks until read returns -1. Errors are logged and rethrown, so the
        // caller sees every copy or close failure. Closing the buffered output flushes its last
        // bytes, so the file is complete only after the finally block has run.
        InputStream input = null;
        OutputStream output = null;
        try {
            final byte[] buffer = new byte[8192];
            int size;
            input = new BufferedInputStream(assetFd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Retrieves a photo file asset path
     * @param index Position in the photo file array
     * @return Asset path (e.g. "Gallery57846/gallery_0/background_000.jpg"), or an empty string
     */
    private String getAssetPath(final int index) {
        // Reloads the photo-file array on each call. The index is an adapter position taken from
        // the thumbnail array, so both arrays must list the same photos in the same order, and an
        // index past the end throws ArrayIndexOutOfBoundsException.
        final String[] filePaths = getResources().getStringArray(R.array.Gallery57846_photo_files);
        String result = "";
        if (filePaths[index] != "") {
            // Prefixes the same asset folder that the adapter uses for thumbnails, giving for
            // example "Gallery57846/gallery_0/background_000.jpg".
            result = "Gallery57846/gallery_0/" + filePaths[index];
        }
        return result;
    }

    /**
     * Sets the given asset as wallpaper.
     *
     * @param photo Index of the photo to set as wallpaper
     */
    private void setWallpaper(final int photo) {
        // Returns without any message when wallpapers are disabled on this device.
        if (!wallpaperEnabled) return;
        // Only releases below GINGERBREAD without a chooser preference set the wallpaper directly;
        // every other case goes through the chooser, which needs the file copied to storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserPreferred()) {
            InputStream inputStream; // Input for already existing pics
            String assetPath = getAssetPath(photo);

            if (assetPath != "") {
                try {
                    // The flag is raised before setStream so that the resulting wallpaper-changed
                    // broadcast finds it set and shows the confirmation.
                    wallpaperPending = true;
                    inputStream = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                        // The stream is closed in finally, so it is released even when setStream
                        // throws.
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Setting the wallpaper failed.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            chooseWallpaperAction(photo);
        }
    }

    /**
     * Opens an action chooser for a wallpaper photo (the photo is copied to storage first)
     *
     * @param photo Index number of the photo to load
     */
    private void chooseWallpaperAction(int photo) {
        // Because of this early return, wallpaperEnabled is always true below, so
        // saveImageToStorage always names the copy "wallpaper" plus the asset's extension.
        if (!wallpaperEnabled) return;

        String assetPath = getAssetPath(photo);
        if (assetPath != "") {
            Uri imageUri = saveImageToStorage(photo, wallpaperEnabled);
            if (imageUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }

            File imageFile = new File(imageUri.getPath());
            Uri mediaUri = findMediaUri(this, imageFile);
            if (mediaUri != null) {
                Intent chooseAction = new Intent(Intent.ACTION_ATTACH_DATA);
                chooseAction.setDataAndType(mediaUri, "image/*");
                chooseAction.putExtra("mimeType", "image/*");
                // Lets whichever app the user picks read, and write, the image through the content
                // URI.
                chooseAction.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                chooseAction = Intent.createChooser(chooseAction, getString(R.string.set_as_chooser_title));
                // NEW_TASK starts the chooser in its own task.
                chooseAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                // When no activity handles the chooser, the code tries WallpaperFallback and then
                // a direct WallpaperManager write with the same steps as setWallpaper's direct
                // path.
                try {
                    startActivity(chooseAction);
                } catch (ActivityNotFoundException e) {
                    // No activity handles the chooser: use a fallback
                    if (WallpaperFallback.isAvailable()) {
                        WallpaperFallback.show(this);
                    } else {
                        try {
                            if (assetPath != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream inputStream = getResources().getAssets().open(assetPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ex) {
                                    // Setting the wallpaper failed.
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ne) {
                            // Ignore
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void openPhoto(int photo) {
        try {
            Class<?> aClass = Class.forName("com.elnorix.DobermanDogAG.Gallery57846_Content");
            final Intent intent = new Intent(this, aClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", photo);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // Ignore
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery57846_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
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
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The up navigation to the parent is offered only under the "material" theme.
        return andromoHelper.isTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item ID carries the adapter position that onCreateContextMenu passed to menu.add. At
        // RecyclerView.NO_POSITION the holder was not bound and the event goes to the superclass.
        final int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        // The group ID picks the action; the values come from ThumbnailViewHolder's group
        // constants.
        switch (item.getGroupId()) {
            case GalleryAdapter.ThumbnailViewHolder.GROUP_WALLPAPER:
                if (wallpaperEnabled) {
                    // Request code 2 is the value that onRequestPermissionsResult handles. The
                    // position is saved because the grant arrives later through that callback.
                    pendingPermissionRequest = 2;
                    pendingPosition = position;
                    // Both wallpaper paths can write the image into the public pictures folder
                    // first, so write access to external storage is checked before anything else.
                    if (ContextCompat.checkSelfPermission(Gallery57846.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            final String message = getString(R.string.file_save_permission_request);

                            // One listener serves both buttons, and only the positive button
                            // requests the permission; Cancel ends the flow, and pendingPosition
                            // is then never read.
                            final DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which == AlertDialog.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery57846.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                pendingPermissionRequest);
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, actionListener)
                                    .setNegativeButton(android.R.string.cancel, actionListener);

                            builder.create()
                                    .show();
                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(Gallery57846.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    pendingPermissionRequest);
                        }
                    } else {
                        // When the permission is already granted, the wallpaper is set at once
                        // with the stored position.
                        setWallpaper(pendingPosition);
                    }
                }
                break;
            // The view holder never adds items to this group, so this case is never reached
            // through the menu built here.
            case GalleryAdapter.ThumbnailViewHolder.GROUP_TWO:
                // No action
                break;
            case GalleryAdapter.ThumbnailViewHolder.GROUP_SHARE:
                if (shareEnabled) {
                    final Intent chooserIntent;
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        // Sharing sends a content URI built from the asset path, served by the
                        // app's FileAssetProvider, so nothing is copied and no storage permission
                        // is asked for. The MIME type is always "image/jpeg".
                        String assetPath = getAssetPath(position);
                        if (assetPath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.elnorix.DobermanDogAG.provider.FileAssetProvider/"
                                            .concat(assetPath)));
                            chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            chooserIntent = null;
                        }
                    } else {
                        chooserIntent = null;
                    }
                    if (chooserIntent != null) {
                        startActivity(chooserIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Every handled group reports the event as consumed, even when nothing was started.
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The receiver is registered for the activity's whole life and released in onDestroy, so
        // broadcasts from a direct wallpaper write are always seen.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (galleryId == -1) {
            galleryId = AppConfig.getGalleryId(this);
        }

        setToolbarTitle(R.string.Gallery57846_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            // Set up RecyclerView
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Thumbnails are first capped at a third of the shorter screen edge, then the column
            // count is rounded up and the size is shrunk to fill the width exactly. For a
            // 1080x1920 screen, min(360, 640) = 360 gives 3 columns of 360. For a 1000x1920
            // screen, 333 gives 1000/333 = 3, and 3 < 3.003 raises that to 4, giving 1000/4 = 250.
            // For 1920x1080, 360 gives 5, which rises to 6, giving 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < display.getWidth() / (double) thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Item changes never resize the RecyclerView itself, which lets it skip relayout of
            // its own bounds.
            recyclerView.setHasFixedSize(true);
            // layoutMode is 1, so the grid is used; 0 and any other value fall through to a
            // vertical list.
            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    // Default will be linear manager
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the click listener, so taps reach openPhoto and
            // long-presses reach onContextItemSelected.
            adapter = new GalleryAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
                // The spacing decoration is added only for the grid, matching the layout manager
                // chosen above.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the ad load into the same container when the superclass signals a delayed load.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate; without it the activity would leak the
        // receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant resumes the wallpaper flow for the photo saved before the request; a
                    // denial ends it silently.
                    setWallpaper(pendingPosition);
                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // onCreate looks up R.id.recycler and R.id.contentAdLayout, so this layout is expected to
        // contain both views.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Class to handle wallpaper-changed broadcasts and confirm a pending wallpaper change to the user.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The toast shows only when this activity started a direct write, and the flag is
            // cleared so each such change is confirmed once.
            if (Gallery57846.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery57846.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Adapter is used to create and manage GalleryThumbnails.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        /**
         * Thumbnail asset names are read once in the constructor; their count is the item count,
         * and positions index both this array and the photo-file array.
         */
        String[] fileNames;

        Resources resources;

        /**
         * Resource ID of the thumbnail file name array
         */
        int fileArrayId = R.array.Gallery57846_photo_index_files;

        /**
         * Listener to handle clicks when user selects images
         */
        private ItemClickListener clickListener = null;

        /**
         * ImageLoader loads the thumbnails
         */
        private ImageLoader loader = null;

        private final LayoutInflater inflater;

        /**
         * Thumbnail edge length in pixels
         */
        private int thumbnailSize;

        /**
         * Initialize a new GalleryAdapter (includes selecting image file names).
         *
         * @param context Context in which we work
         * @param size    Thumbnail size (all thumbnails are square)
         * @param listener Class to listen to item clicks
         */
        public GalleryAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            // Thumbnails are loaded through ImageLoader's shared instance.
            loader = ImageLoader.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(fileArrayId);
            thumbnailSize = size;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ThumbnailViewHolder.
            GalleryAdapter.ThumbnailViewHolder thumbnailHolder = (GalleryAdapter.ThumbnailViewHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Thumbnails come from the same asset folder as the full photos, but their names
                // come from the thumbnail array.
                String fileName = "Gallery57846/gallery_0/" + fileNames[position];
                ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail,
                        fileName);
                // The tag names the file the view is waiting for. When the loader returns a
                // drawable at once, it is shown and the tag cleared; otherwise the callback
                // receives the view and file name.
                thumbnailHolder.thumbnail.setTag(fileName);
                BitmapDrawable image = loader.load(fileName, callback);
                if (image != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(image);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the square size and the click listener that routes taps to
            // openPhoto.
            return new ThumbnailViewHolder(itemView, thumbnailSize, clickListener);
        }

        /**
         * View holder stores item views for use by the RecyclerView.LayoutManager.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             * Context menu group IDs
             */
            private static final int GROUP_WALLPAPER = 1;
            /**
             * These group IDs must match the cases in onContextItemSelected, which relies on them
             * to pick an action.
             */
            private static final int GROUP_TWO = 2;
            private static final int GROUP_SHARE = 3;
            ImageView thumbnail = null;
            private ItemClickListener itemListener;

            public ThumbnailViewHolder(final View itemView, int size, ItemClickListener listener) {
                super(itemView);
                itemListener = listener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one of the two actions
                // is enabled, so long-press does nothing otherwise.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces every thumbnail to a square of the size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (itemListener != null) {
                    // Passes the holder's current adapter position, so the detail activity opens
                    // at the tapped photo.
                    int position = getAdapterPosition();
                    itemListener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, View v,
                                                  final ContextMenu.ContextMenuInfo menuInfo) {

                // The position becomes the menu item ID so that onContextItemSelected can recover
                // the photo, while the group ID tells the actions apart.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(GROUP_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
