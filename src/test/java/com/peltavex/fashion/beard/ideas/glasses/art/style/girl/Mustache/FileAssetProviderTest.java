/*
 * Queries the content provider at PROVIDER through the app's ContentResolver. For a present photo
 * it checks the cursor's columns and values, getType and the asset file descriptor; for a missing
 * photo, the columns and the failure to open.
 */
package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import static com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache.TestSupport.PHOTOS_77326;
import static com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache.TestSupport.PROVIDER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void answersForAPhoto() throws Exception {
        Uri photo = Uri.parse(PROVIDER + PHOTOS_77326 + "photo_1.jpg");
        // The expected size is the byte count of the asset itself, so the test holds whatever
        // photo_1.jpg contains.
        long length = TestSupport.asset(RuntimeEnvironment.getApplication(), PHOTOS_77326 + "photo_1.jpg").length;

        Cursor cursor = resolver.query(photo, null, null, null, null);
        // Column order matters: the getString and getLong calls below read by index, 0 to 3.
        assertArrayEquals(new String[] { "_display_name", "_size", "mime_type", "_data" }, cursor.getColumnNames());
        assertTrue(cursor.moveToFirst());
        assertEquals("photo_1.jpg", cursor.getString(0));
        assertEquals(length, cursor.getLong(1));
        assertEquals("image/jpeg", cursor.getString(2));
        assertEquals("photo_1.jpg", cursor.getString(3));
        cursor.close();
        assertEquals("image/jpeg", resolver.getType(photo));
        assertEquals(length, resolver.openAssetFileDescriptor(photo, "r").getLength());
    }

    /** A missing asset is listed without a size, and opening it fails with the app's message. */
    @Test
    public void missingAssetHasNoSizeAndDoesNotOpen() {
        Uri missing = Uri.parse(PROVIDER + PHOTOS_77326 + "missing.jpg");
        Cursor cursor = resolver.query(missing, null, null, null, null);
        // The expected columns leave out _size entirely rather than holding a null, so there are
        // three names instead of four.
        assertArrayEquals(new String[] { "_display_name", "mime_type", "_data" }, cursor.getColumnNames());
        cursor.close();
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message contains the whole Uri as passed, so a change to the wording or to the
            // Uri's form breaks this check.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }
}
