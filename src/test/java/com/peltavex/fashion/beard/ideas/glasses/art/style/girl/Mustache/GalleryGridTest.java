/*
 * Drives both gallery grids under Robolectric. It checks the column count and square cell size
 * derived from the screen, a decoded thumbnail for each photo, the toolbar title and Up arrow,
 * taps that start the matching content activity with index_position, a long-press Share of the
 * full photo, and that ImageCache delivers only to a view still tagged with the path.
 */
package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import static com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache.TestSupport.PHOTOS_107696;
import static com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache.TestSupport.PHOTOS_77326;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GalleryGridTest {

    /** The default screen, 320 x 470 px: thirds of 106 px leave a remainder, so 4 columns of 80. */
    @Test
    public void gridShowsEachThumbnailInSquareCellsUnderItsTitle() throws Exception {
        Gallery77326 grid = Robolectric.buildActivity(Gallery77326.class).setup().get();
        // 4 columns of 80 px: 4 × 80 = 320, the full width.
        assertThumbnails(grid, 4, 80);
        assertEquals(grid.getString(R.string.Gallery77326_activity_title), grid.getSupportActionBar().getTitle());
        // DISPLAY_HOME_AS_UP is on, which AndromoActivity sets from isParentReachable().
        assertTrue((grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    /** 1080 x 1920 px: thirds of 360 px fit the width exactly, so 3 columns of 360. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void columnsFillTheWidthWhenThirdsFitExactly() throws Exception {
        Gallery107696 grid = Robolectric.buildActivity(Gallery107696.class).setup().get();
        // xxhdpi is 3 px per dp, so 360 dp is 1080 px, and 1080 / 3 = 360 with no remainder.
        assertThumbnails(grid, 3, 360);
        assertEquals(grid.getString(R.string.Gallery107696_activity_title), grid.getSupportActionBar().getTitle());
    }

    private static void assertThumbnails(AndromoActivity grid, int columns, int size) throws Exception {
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        assertEquals(columns, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // The count comes from the Gallery77326 index array even for Gallery107696, so both
        // galleries are expected to list the same number of photos.
        int photos = grid.getResources().getStringArray(R.array.Gallery77326_photo_index_files).length;
        assertEquals(photos, recycler.getAdapter().getItemCount());
        // Every photo must have a bound child, so all rows must fit on screen at once; a longer
        // list would give fewer children than items.
        assertEquals(photos, recycler.getChildCount());
        for (int i = 0; i < photos; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(size, thumbnail.getLayoutParams().width);
            assertEquals(size, thumbnail.getLayoutParams().height);
            // waitFor polls until the background decode is delivered; the null tag then shows the
            // image was set through a cache hit or deliver(), both of which clear the tag.
            TestSupport.waitFor(() -> thumbnail.getDrawable() != null);
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        Gallery77326 grid = Robolectric.buildActivity(Gallery77326.class).setup().get();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        recycler.getChildAt(2).performClick();

        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery77326_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));

        Gallery107696 other = Robolectric.buildActivity(Gallery107696.class).setup().get();
        ((RecyclerView) other.findViewById(R.id.recycler)).getChildAt(1).performClick();
        started = shadowOf(other).getNextStartedActivity();
        assertEquals(Gallery107696_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressShareSendsThePhotoNotTheThumbnail() throws Exception {
        Gallery77326 grid = Robolectric.buildActivity(Gallery77326.class).setup().get();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // Context item 3 on child 1 is expected to share photo_2.jpg, the full photo's asset path
        // rather than the thumbnail's.
        assertTrue(grid.onContextItemSelected(TestSupport.contextItem(recycler.getChildAt(1), 3)));
        TestSupport.assertShares(grid, shadowOf(grid).getNextStartedActivity(), PHOTOS_77326 + "photo_2.jpg");

        Gallery107696 other = Robolectric.buildActivity(Gallery107696.class).setup().get();
        recycler = other.findViewById(R.id.recycler);
        assertTrue(other.onContextItemSelected(TestSupport.contextItem(recycler.getChildAt(2), 3)));
        TestSupport.assertShares(other, shadowOf(other).getNextStartedActivity(), PHOTOS_107696 + "photo_3.jpg");
    }

    /** A recycled view that waits for another photo by the time a decode ends keeps its image. */
    @Test
    public void imageCacheSetsOnlyTheViewStillWaitingForThatPhoto() throws Exception {
        Gallery77326 grid = Robolectric.buildActivity(Gallery77326.class).create().get();
        ImageCache cache = ImageCache.getInstance(grid);
        String path = PHOTOS_77326 + "photo_3.jpg";
        ImageView recycled = new ImageView(grid);
        recycled.setTag(PHOTOS_77326 + "photo_1.jpg");

        // A miss returns null and queues the decode; the request targets a view tagged with
        // photo_1, not with path.
        assertNull(cache.load(path, new ImageLoadRequest(recycled, path)));
        // Polling with throwaway requests ends once the decode thread has put the drawable in the
        // cache; the delivery to recycled is still only posted on the main looper.
        TestSupport.waitFor(() -> cache.load(path, new ImageLoadRequest(new ImageView(grid), path)) != null);
        // Idling runs the posted deliver(), which skips recycled because its tag is photo_1, not
        // path.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(recycled.getDrawable());
        assertEquals(PHOTOS_77326 + "photo_1.jpg", recycled.getTag());
        // The application context returns the same instance, so the drawable is found; the null
        // request is never touched on a hit.
        assertNotNull(ImageCache.getInstance(grid.getApplicationContext()).load(path, null));
    }
}
