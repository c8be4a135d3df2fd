/*
 * Checks the app shell: Glide takes its decode format from the module the manifest names, the home
 * list opens each gallery, and Up from a grid starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and
 * finishes the grid.
 */
package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Test
    public void glideAppliesTheModuleThatTheManifestNames() {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // decodeFormat is read from a private Glide field by reflection, so renaming that field in
        // Glide breaks this check.
        DecodeFormat format = ReflectionHelpers.getField(glide, "decodeFormat");
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format);
    }

    @Test
    public void homeListsBothGalleriesAndOpensEach() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        assertEquals(home.getString(R.string.Gallery77326_activity_title), list.getItemAtPosition(0));
        assertEquals(home.getString(R.string.Gallery107696_activity_title), list.getItemAtPosition(1));

        Class<?>[] galleries = { Gallery77326.class, Gallery107696.class };
        for (int position = 0; position < galleries.length; position++) {
            // A null view still reaches onItemClick, which reads only the position; each click's
            // intent is taken before the next click.
            list.performItemClick(null, position, position);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(galleries[position].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void upFromAGridOpensHome() {
        Gallery107696 grid = Robolectric.buildActivity(Gallery107696.class).setup().get();
        // A grid is not a detail screen, so Up goes through parentClass(), whose first loadable
        // name is expected to be HomeActivity.
        assertTrue(shadowOf(grid).clickMenuItem(android.R.id.home));

        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(grid.isFinishing());
    }
}
