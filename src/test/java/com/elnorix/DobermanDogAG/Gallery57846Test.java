/*
 * Robolectric tests of the gallery index screen and the photo screen on a 360x640 dp xhdpi screen
 * (720x1280 px), unless a test overrides the qualifiers. They check the title, the grid size and
 * column count, thumbnail loading through ImageLoader and its cache, the tap that opens a photo,
 * Up from the photo screen, and the ad area filled after layout. Images load on the loader's
 * background thread, so tests poll with awaitImage, which sleeps and then drains the main looper
 * so that posted callbacks run.
 */
package com.elnorix.DobermanDogAG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes BitmapFactory decode real pixels, which the pixel comparisons need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Gallery57846Test {

    /** Lets the image loader's thread finish and its results reach the main thread. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart, about two seconds in all, and stops as soon as the
        // view has a drawable; on timeout it returns quietly and leaves the assertion that follows
        // to fail.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            // The loader posts its result to a main-thread handler, which runs only when the main
            // looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ImageView thumbnail(Gallery57846 activity, int position) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // The cast assumes the adapter's view holder type, and the position must be bound on
        // screen to have a holder.
        return ((Gallery57846.GalleryAdapter.ThumbnailViewHolder) recycler.findViewHolderForAdapterPosition(position)).thumbnail;
    }

    @Test
    public void indexScreenShowsTitleGridAndAd() {
        Gallery57846 activity = Robolectric.setupActivity(Gallery57846.class);
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Doberman Dog Wallpaper HD", actionBar.getTitle().toString());
        assertTrue(actionBar.isShowing());
        // Zero in the home-as-up flag means the index screen offers no Up.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(4, recycler.getAdapter().getItemCount());
        // 720x1280 px: a third of the shorter side is 240 px, which fits 3 times exactly
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(240, thumbnail(activity, 0).getLayoutParams().width);
        // One child means the ad area was filled during setup.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp-mdpi")
    public void columnsAreAddedUntilTilesFillTheWidth() {
        Gallery57846 activity = Robolectric.setupActivity(Gallery57846.class);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // 400x640 px: a third of the shorter side is 133 px; 400/133 is over 3, so 4 columns of 100 px
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(100, thumbnail(activity, 0).getLayoutParams().width);
    }

    @Test
    public void thumbnailsLoadIntoTheirViewsAndStayCached() throws Exception {
        Gallery57846 activity = Robolectric.setupActivity(Gallery57846.class);
        ImageView tile = thumbnail(activity, 2);
        awaitImage(tile);
        BitmapDrawable shown = (BitmapDrawable) tile.getDrawable();
        // Comparing one decoded pixel checks that the right asset landed in the view without
        // comparing whole bitmaps.
        assertEquals(BitmapFactory.decodeStream(activity.getAssets().open("Gallery57846/gallery_0/thumb_002.jpg")).getPixel(5, 5),
                shown.getBitmap().getPixel(5, 5));
        // A cleared tag shows that the callback ran and accepted the image.
        assertNull(tile.getTag());

        // A second bind is served from the cache at once
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        recycler.getAdapter().onBindViewHolder(recycler.findViewHolderForAdapterPosition(2), 2);
        // assertSame rather than assertEquals proves that the cached instance was reused instead
        // of a new decode.
        assertSame(shown, tile.getDrawable());
        assertNull(tile.getTag());

        // A view recycled for another file in the meantime is left alone
        ImageView recycled = new ImageView(activity);
        recycled.setTag("Gallery57846/gallery_0/thumb_003.jpg");
        // The tag names thumb_003 while the callback carries thumb_002, so neither the drawable
        // nor the tag may change.
        new ImageLoadCallback(recycled, "Gallery57846/gallery_0/thumb_002.jpg").onImageLoaded(shown);
        assertNull(recycled.getDrawable());
        assertEquals("Gallery57846/gallery_0/thumb_003.jpg", recycled.getTag());
    }

    @Test
    public void tapOpensThePhotoOfThatPosition() throws Exception {
        Gallery57846 activity = Robolectric.setupActivity(Gallery57846.class);
        // Positions 0 and 1 are each tapped, checked in the started intent, and then opened in a
        // fresh photo screen built from that same intent.
        for (int position = 0; position < 2; position++) {
            RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
            recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass sees only its own
            // tap.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Gallery57846_Content.class.getName(), intent.getComponent().getClassName());
            assertEquals(position, intent.getIntExtra("index_position", -1));

            Gallery57846_Content content = Robolectric.buildActivity(Gallery57846_Content.class, intent).setup().get();
            ImageView photo = (ImageView) content.findViewById(R.id.photo);
            awaitImage(photo);
            // The expected name is background_00 plus the position, which fits positions 0 and 1.
            String file = "Gallery57846/gallery_0/background_00" + position + ".jpg";
            assertEquals(BitmapFactory.decodeStream(content.getAssets().open(file)).getPixel(5, 5),
                    ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5));
        }
    }

    @Test
    public void photoScreenOffersUpToTheIndex() {
        Intent intent = new Intent().putExtra("index_position", 1);
        Gallery57846_Content content = Robolectric.buildActivity(Gallery57846_Content.class, intent).setup().get();
        ActionBar actionBar = content.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // clickMenuItem reports true because onOptionsItemSelected found the parent class, started
        // it and handled Up.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        // The parent is the first class in activity_000_classes, here the index screen.
        assertEquals(Gallery57846.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content.isFinishing());
    }

    @Test
    public void delayedAdLoadRefillsTheAdArea() {
        // Only create runs, so the ad area filled during creation can be emptied before the window
        // is laid out.
        ActivityController<Gallery57846> controller = Robolectric.buildActivity(Gallery57846.class).create();
        LinearLayout ads = (LinearLayout) controller.get().findViewById(R.id.contentAdLayout);
        ads.removeAllViews();
        // Making the activity visible lays out the decor view and runs the posted onDelayedAdLoad,
        // which the test expects to refill the emptied area.
        controller.start().resume().visible();
        assertNotNull(ads.getChildAt(0));
    }
}
