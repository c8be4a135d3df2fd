/*
 * Robolectric tests of the set-as-wallpaper flow on two photo grids and their viewer screens. They
 * cover the storage permission request with code 2 and its rationale dialog. Once permission is
 * granted they check that the asset is copied to a numbered file under Pictures, announced by a
 * broadcast and registered in the fake media store, and offered through an ATTACH_DATA chooser.
 * They also cover the fallbacks to the system picker and to setting the wallpaper directly, and
 * the hiding of the option where wallpapers are disallowed or unsupported. Each test builds its
 * activities after shadow settings are in place, because the screens read them while creating.
 */
package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import static com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache.TestSupport.PHOTOS_107696;
import static com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache.TestSupport.PHOTOS_77326;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * One result per requested permission, matching the single WRITE entry that the grids request.
     */
    private static final int[] GRANTED = { PackageManager.PERMISSION_GRANTED };

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for every test, so each test gets an empty store registered
     * before any activity is built.
     */
    private final TestSupport.LegacyMediaStore mediaStore = TestSupport.LegacyMediaStore.install();

    /**
     * Position is the child index among laid-out rows. Group 1 holds the wallpaper item, and a
     * null return means the grid does not offer it.
     */
    private static MenuItem wallpaperItem(AndromoActivity grid, int position) {
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        return TestSupport.contextItem(recycler.getChildAt(position), 1);
    }

    @Test
    public void withoutPermissionTheGridAsksForItFirst() {
        Gallery77326 grid = Robolectric.buildActivity(Gallery77326.class).setup().get();
        // The selection counts as handled even though the copy waits on the permission request.
        assertTrue(grid.onContextItemSelected(wallpaperItem(grid, 1)));

        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        // Code 2 is the value the grant test later hands back through onRequestPermissionsResult.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
        assertFalse(TestSupport.wallpaperCopy("wallpaper.jpg").exists());
    }

    @Test
    public void rationaleDialogAsksOnlyFromItsPositiveButton() {
        // Set before the activity is built, so the long press shows the rationale dialog instead
        // of asking at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Gallery107696 grid = Robolectric.buildActivity(Gallery107696.class).setup().get();
        grid.onContextItemSelected(wallpaperItem(grid, 0));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(grid).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets any posted work from the negative button run, so the null check below is not
        // premature.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(grid).getLastRequestedPermission());

        // A second long press shows a fresh dialog, which getLatestDialog returns.
        grid.onContextItemSelected(wallpaperItem(grid, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    }

    /** Once granted, the photo is copied under a new name each time and offered through MediaStore. */
    @Test
    public void grantedPermissionCopiesThePhotoAndOffersItToSetAs() throws Exception {
        Gallery77326 grid = Robolectric.buildActivity(Gallery77326.class).setup().get();
        grid.onContextItemSelected(wallpaperItem(grid, 1));
        // Granted before the callback in case the activity checks the permission again while
        // handling the result.
        shadowOf(app).grantPermissions(WRITE);
        grid.onRequestPermissionsResult(2, new String[] { WRITE }, GRANTED);

        File copy = TestSupport.wallpaperCopy("wallpaper.jpg");
        // Grid positions map to 1-based asset names: position 1 is photo_2.jpg and position 2 is
        // photo_3.jpg.
        assertArrayEquals(TestSupport.asset(grid, PHOTOS_77326 + "photo_2.jpg"), TestSupport.file(copy));
        assertEquals(copy.getAbsolutePath(), shadowOf(app).getBroadcastIntents().get(0).getData().getPath());
        assertEquals(copy.getAbsolutePath(), mediaStore.paths.get(0));
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser must carry FLAG_ACTIVITY_NEW_TASK as well as the chooser action.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Id 1 follows from the insert into the empty store, whose path list then held one entry.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());

        // A row that MediaStore already has for the next copy is reused by its id.
        mediaStore.paths.add("elsewhere.jpg");
        // The seeded list is [wallpaper.jpg, elsewhere.jpg, wallpaper1.jpg], so the next copy's
        // path sits at index 2 and its id is 3.
        mediaStore.paths.add(TestSupport.wallpaperCopy("wallpaper1.jpg").getAbsolutePath());
        // No permission round-trip this time, since WRITE was granted above. The copy is named
        // wallpaper1.jpg because wallpaper.jpg already exists.
        grid.onContextItemSelected(wallpaperItem(grid, 2));
        assertArrayEquals(TestSupport.asset(grid, PHOTOS_77326 + "photo_3.jpg"),
                TestSupport.file(TestSupport.wallpaperCopy("wallpaper1.jpg")));
        attach = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "3"), attach.getData());
        // A size still at 3 shows the existing row was reused and no insert happened.
        assertEquals(3, mediaStore.paths.size());
    }

    @Test
    public void withoutSetAsAppsTheSystemPickerOpens() {
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        // With activity checks on, only the registered picker resolves, so no set-as app can take
        // the photo.
        shadowOf(app).checkActivities(true);
        shadowOf(app).grantPermissions(WRITE);

        Gallery107696 grid = Robolectric.buildActivity(Gallery107696.class).setup().get();
        grid.onContextItemSelected(wallpaperItem(grid, 0));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
    }

    /** With no app and no picker, the wallpaper is set directly; its broadcast gives one toast. */
    @Test
    public void withNothingToTakeItTheWallpaperIsSetDirectlyWithOneToast() throws Exception {
        // No resolve info is registered, so neither a set-as app nor the picker is available.
        shadowOf(app).checkActivities(true);
        shadowOf(app).grantPermissions(WRITE);
        Gallery77326_Content viewer = Robolectric.buildActivity(Gallery77326_Content.class).setup().get();
        // A true result means the viewer's options menu holds the item and the click was handled.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));

        // A system bitmap shows the wallpaper was set in-process, with nothing started.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts yield one toast, so the screen reacts to only the first.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    /** Where the app may not set the wallpaper, no screen offers it. */
    @Test
    public void unsupportedWallpaperIsNotOffered() {
        // A disallowed wallpaper removes the grid's context item, so wallpaperItem returns null.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery77326 grid = Robolectric.buildActivity(Gallery77326.class).setup().get();
        assertNull(wallpaperItem(grid, 0));

        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(true);
        // The second case keeps setting allowed but marks wallpapers unsupported, which must also
        // hide the option.
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        Gallery107696_Content viewer = Robolectric.buildActivity(Gallery107696_Content.class).setup().get();
        Menu menu = new RoboMenu(viewer);
        // The options menu is built by hand on a RoboMenu so its items can be checked directly.
        viewer.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        // Captions remain, so only the wallpaper item is dropped, not the whole menu.
        assertNotNull(menu.findItem(R.id.captions));
    }
}
