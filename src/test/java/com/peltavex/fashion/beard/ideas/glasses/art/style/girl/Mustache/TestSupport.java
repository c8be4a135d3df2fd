/*
 * Support code for the Robolectric tests, shared as static helpers and one nested provider.
 * waitFor keeps idling the main looper until a condition holds, so work posted from background
 * threads can finish. contextItem builds a view's context menu and picks an item by group.
 * assertShares checks a share chooser and compares the bytes the provider serves with the packaged
 * asset. The asset, file and wallpaperCopy helpers back byte-for-byte comparisons of copied
 * photos. LegacyMediaStore records inserted _data paths in order and answers path queries with
 * 1-based ids.
 */
package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests. */
final class TestSupport {

    /**
     * Ends in a slash so that appending an asset path gives the exact URI that assertShares
     * expects in EXTRA_STREAM.
     */
    static final String PROVIDER = "content://com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache.provider.FileAssetProvider/";
    /**
     * Asset folder prefixes; tests append a file name such as "photo_2.jpg" to get a full asset
     * path.
     */
    static final String PHOTOS_77326 = "Gallery77326/gallery_551606_584538_77326/";
    static final String PHOTOS_107696 = "Gallery107696/gallery_551606_584538_107696/";

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, as background decodes post their results. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before each round, so one that already holds costs no sleep.
        // Otherwise there are at most 200 rounds of 10 ms, about two seconds in all.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs every task posted to the main looper, which is how results posted by
            // background threads reach the activity.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the condition still fails after the last round, the test fails here instead of going
        // on with stale state.
        assertTrue(condition.getAsBoolean());
    }

    /** Builds the context menu that a long press on the view opens and returns its item of the group. */
    static MenuItem contextItem(View view, int group) {
        // createContextMenu fills this builder through the view's own context-menu listener, just
        // as a long press would.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        // The first item in the group wins. A null return means the view offered nothing in that
        // group, which tests use to prove an option is hidden.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** Checks a share chooser: ACTION_SEND of a JPEG whose stream the provider serves as the asset. */
    static void assertShares(Context context, Intent chooser, String assetPath) throws IOException {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(PROVIDER + assetPath), stream);
        // Opens the URI through the content resolver, so whatever provider the test environment
        // resolves for that authority supplies the bytes compared with the asset.
        assertArrayEquals(asset(context, assetPath),
                read(context.getContentResolver().openAssetFileDescriptor(stream, "r").createInputStream()));
    }

    /**
     * Only builds the path under the public Pictures folder and creates nothing; tests check it
     * with exists() or read it with file().
     */
    static File wallpaperCopy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Hipster Wallpapers/" + name);
    }

    static byte[] asset(Context context, String assetPath) throws IOException {
        return read(context.getAssets().open(assetPath));
    }

    static byte[] file(File file) throws IOException {
        return read(new FileInputStream(file));
    }

    /**
     * The try-with-resources closes the caller's stream even when the copy throws, so callers can
     * pass a freshly opened stream.
     */
    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    /**
     * Stand-in for a MediaStore that takes a row's _data, as Android's did before scoped storage;
     * Robolectric's own refuses _data. Rows are found by their path.
     */
    static final class LegacyMediaStore extends ContentProvider {

        /**
         * The entry at index i is the row with id i + 1. The list is package-visible so tests can
         * seed rows before a copy and inspect them afterwards.
         */
        final List<String> paths = new ArrayList<>();

        /**
         * Registers under the "media" authority, so MediaStore content URIs built by the app
         * resolve to this instance.
         */
        static LegacyMediaStore install() {
            LegacyMediaStore store = new LegacyMediaStore();
            ShadowContentResolver.registerProviderInternal("media", store);
            return store;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] { "_id" });
            // Only args[0] is read, as the path; uri, projection, selection and order are ignored.
            // For example, paths ["a", "b"] and a query for "b" give one row with _id 2, while an
            // unknown path gives an empty cursor.
            if (paths.contains(args[0])) {
                rows.addRow(new Object[] { paths.indexOf(args[0]) + 1 });
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends without checking for duplicates; the returned id is the new list size, so
            // the first insert into an empty store yields id 1.
            paths.add(values.getAsString("_data"));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
