/*
 * Exercises both photo viewer activities: the starting page taken from index_position, or 0
 * without it, each page's title, caption and decoded photo, the caption toggle across live pages
 * and recreation, Share and Set as wallpaper from the menu and from a long press, and Up. Pages
 * are looked up through weak references, so a page must still be alive when read.
 */
package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import static com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache.TestSupport.PHOTOS_107696;
import static com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache.TestSupport.PHOTOS_77326;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private static Intent at(int position) {
        // The grids put the tapped position under this same key, as GalleryGridTest checks.
        return new Intent().putExtra("index_position", position);
    }

    private static View page(Map<Integer, WeakReference<Fragment>> fragments, int position) {
        // Throws NullPointerException if the position has no entry or its fragment has been
        // collected.
        return fragments.get(position).get().getView();
    }

    private static boolean captionShown(View page) {
        return page.findViewById(R.id.caption_area).getVisibility() == View.VISIBLE;
    }

    private static void assertPage(View page, String title, String caption) throws Exception {
        assertEquals(title, ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(caption, ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        TestSupport.waitFor(() -> photo.getDrawable() != null);
    }

    @Test
    public void opensAtTheTappedPhotoAndSwipesToOthers() throws Exception {
        Gallery77326_Content viewer = Robolectric.buildActivity(Gallery77326_Content.class, at(2)).setup().get();
        assertEquals(3, viewer.adapter.getCount());
        assertEquals(2, viewer.viewPager.getCurrentItem());
        assertPage(page(viewer.adapter.fragments, 2), "Pencil", "A thin pencil mustache.");
        assertTrue(captionShown(page(viewer.adapter.fragments, 2)));

        // Sets currentPageView as a touch down would, so the null check after the page change
        // shows that selecting a page clears it.
        viewer.viewPager.currentPageView = viewer.viewPager.getChildAt(0);
        viewer.viewPager.setCurrentItem(0, false);
        // Idling the main looper lets the pager finish the change and make the new page's fragment
        // and view before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(viewer.viewPager.currentPageView);
        assertPage(page(viewer.adapter.fragments, 0), "Handlebar", "A curled handlebar mustache.");
    }

    @Test
    public void withoutAPositionTheFirstPhotoShows() throws Exception {
        // Built without an intent, so there is no index_position, and the viewer is expected to
        // start at page 0.
        Gallery107696_Content viewer = Robolectric.buildActivity(Gallery107696_Content.class).setup().get();
        assertEquals(0, viewer.viewPager.getCurrentItem());
        assertPage(page(viewer.pagerAdapter.fragments, 0), "Round frames", "Round glasses with a trimmed beard.");
        viewer.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertPage(page(viewer.pagerAdapter.fragments, 1), "Full beard", "A full beard with a side part.");
    }

    /** Captions hide on every live page, and stay hidden when the activity is made anew. */
    @Test
    public void captionsToggleOnAllPagesAndSurviveRecreation() {
        ActivityController<Gallery107696_Content> controller =
                Robolectric.buildActivity(Gallery107696_Content.class, at(1)).setup();
        Gallery107696_Content viewer = controller.get();
        // At position 1, the pager keeps both neighbours alive, so all three pages exist and one
        // click must hide every caption.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        for (int position = 0; position < 3; position++) {
            assertFalse(captionShown(page(viewer.pagerAdapter.fragments, position)));
        }

        // recreate() destroys and rebuilds the activity; the state pager restores fragments from
        // their arguments, where setCaptionVisible stored false.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionShown(page(viewer.pagerAdapter.fragments, 1)));
        // A page made after recreation must also come up with its caption hidden.
        viewer.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionShown(page(viewer.pagerAdapter.fragments, 2)));

        // A second click shows the captions again on both the current page and its neighbour.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertTrue(captionShown(page(viewer.pagerAdapter.fragments, 2)));
        assertTrue(captionShown(page(viewer.pagerAdapter.fragments, 1)));
    }

    @Test
    public void shareAndSetAsWallpaperActOnTheCurrentPhoto() throws Exception {
        // The storage permission is granted up front, so the wallpaper item acts at once, unlike
        // the long-press case below, which requests the permission.
        TestSupport.LegacyMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery77326_Content viewer = Robolectric.buildActivity(Gallery77326_Content.class, at(1)).setup().get();

        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        TestSupport.assertShares(viewer, shadowOf(viewer).getNextStartedActivity(), PHOTOS_77326 + "photo_2.jpg");

        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        // The copy named wallpaper.jpg must match the asset byte for byte.
        assertArrayEquals(TestSupport.asset(viewer, PHOTOS_77326 + "photo_2.jpg"),
                TestSupport.file(TestSupport.wallpaperCopy("wallpaper.jpg")));
        // The started intent wraps an ACTION_ATTACH_DATA intent in EXTRA_INTENT, as a chooser
        // intent does.
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    }

    /** A long press on the photo opens the viewer's menu: Set as wallpaper and Share. */
    @Test
    public void longPressOnThePhotoOffersWallpaperAndShare() throws Exception {
        Gallery107696_Content viewer = Robolectric.buildActivity(Gallery107696_Content.class, at(2)).setup().get();
        View photo = page(viewer.pagerAdapter.fragments, 2).findViewById(R.id.photo);

        // Item 1 is Set as wallpaper; with no storage permission granted, it requests one with
        // request code 2.
        assertTrue(viewer.onContextItemSelected(TestSupport.contextItem(photo, 1)));
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        assertTrue(viewer.onContextItemSelected(TestSupport.contextItem(photo, 3)));
        // Position 2's page shares photo_3.jpg, since positions are zero-based.
        TestSupport.assertShares(viewer, shadowOf(viewer).getNextStartedActivity(), PHOTOS_107696 + "photo_3.jpg");
    }

    @Test
    public void upFinishesTheViewer() {
        Gallery77326_Content viewer = Robolectric.buildActivity(Gallery77326_Content.class, at(0)).setup().get();
        // Up finishes the viewer without starting its grid, the path AndromoActivity takes when
        // isDetailActivity() is true.
        assertTrue(shadowOf(viewer).clickMenuItem(android.R.id.home));
        assertTrue(viewer.isFinishing());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
