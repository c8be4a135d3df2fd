/*
 * This activity pages through a fixed set of bundled image assets, one page per entry in three
 * parallel string arrays of file names, titles and captions. PhotoPagerAdapter builds a
 * PhotoViewerFragment for each position and keeps weak references to the fragments it has
 * instantiated, so a caption toggle can also reach pages that are not current. The menus share the
 * current asset through a content URI, toggle captions (kept across recreation under
 * "CaptionState"), or set the wallpaper. Setting the wallpaper first checks the storage
 * permission, then copies the asset into a public pictures folder, registers it in MediaStore and
 * offers it to a "set as" chooser, falling back to WallpaperManager when nothing handles that. A
 * receiver registered in onCreate and unregistered in onDestroy shows a toast only while
 * wallpaperPending marks a wallpaper change started here.
 */
package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery107696_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * One static checker shared by every instance of this activity; isParentReachable asks it
     * whether the parent screen can be reached.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    int selectedIndex = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    private boolean restorePosition = true;
    /**
     * Computed once per instance from the device capability check; it gates the wallpaper menu
     * items and all work in setAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before WallpaperManager.setStream and back to false on failure or once the
     * change broadcast arrives, so wallpaper changes that happen while it is false show no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initialisers run in order, so this copies captionsEnabled (true); onCreate overwrites
     * it from the saved state when there is one.
     */
    private boolean captionsVisible = this.captionsEnabled;
    private ImageCache imageCache = null;
    /**
     * Read by the rationale dialog's OK button when it requests the permission;
     * requestSetWallpaper sets it to 2, the code that onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;

    /** Shows a confirmation once the system reports that the wallpaper has changed. */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Clearing the flag after the toast means a second WALLPAPER_CHANGED broadcast, or one
            // from another app, stays silent.
            if (Gallery107696_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery107696_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter may destroy and later recreate off-screen pages, so fragments are
     * looked up through this adapter rather than held directly.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keys are page positions; entries are cleared but never removed, so a lookup can return a
         * reference whose get() is null, and callers must check for that.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int getCount() {
            // The page count comes only from the files array; getItem indexes the titles and
            // captions arrays by the same position, so those must be at least as long.
            return Gallery107696_Content.this.getResources().getStringArray(R.array.Gallery107696_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources resources = Gallery107696_Content.this.getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery107696_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery107696_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery107696_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // The new page receives the current captionsVisible, so a page created after a
                    // toggle already shows the right caption state, plus the activity's shared
                    // image cache.
                    fragment = PhotoViewerFragment.newInstance("Gallery107696/gallery_551606_584538_107696/" + files[position], titles[position], captions[position], Gallery107696_Content.this.captionsVisible, Gallery107696_Content.this.imageCache);
                }
            }
            // Null is returned when the resources or any of the three arrays are unavailable.
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
            super.destroyItem(viewGroup, position, object);
            // Only the referent is dropped; the key stays in the map and is overwritten when the
            // page is instantiated again.
            WeakReference<Fragment> weakReference = this.fragments.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            // The superclass returns the fragment already held for this position or creates one
            // through getItem, and both cases refresh the map entry below.
            Object object = super.instantiateItem(viewGroup, position);
            if (object != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> weakReference = this.fragments.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                // Storing the latest fragment lets the caption loop in onOptionsItemSelected
                // update the instance the pager is actually showing.
                this.fragments.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return object;
        }
    }

    /**
     * Copies the photo at the given position into the public pictures folder and returns its file URI,
     * or null when the copy fails.
     */
    private Uri saveToPictures(int position, boolean forWallpaper) {
        File file = null;
        // An empty result means the position is out of range or its file entry is blank, and then
        // null is returned.
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String lastPathSegment = assetUri.getLastPathSegment();
                // The extension keeps its dot: "photo.png" gives ".png".
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // When forWallpaper is true, the copy is named "wallpaper" and keeps the source
                // extension, so photo.png is saved as wallpaper.png.
                if (forWallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    } else {
                        lastPathSegment = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image";
                    extension = ".jpg";
                }
                // From API 8 the standard public Pictures directory is used; before that the same
                // path is built by hand under the external storage root. Both end in the same
                // subfolder.
                File directory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hipster Wallpapers") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hipster Wallpapers");
                if (!directory.exists()) {
                    // The result of mkdirs is not checked; if the folder is still missing, opening
                    // the output file throws inside copyAsset, and the catch below turns that into
                    // a null return.
                    directory.mkdirs();
                }
                String absolutePath = directory.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFileUri(absolutePath, lastPathSegment, extension);
                }
                Uri fileUri;
                if (absolutePath != null) {
                    // Parsing the file URI and taking getPath turns it back into the absolute file
                    // path for the File below.
                    fileUri = Uri.parse(absolutePath);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }
                if (file != null) {
                    try {
                        // openFd throws an IOException for an asset it cannot open as a descriptor
                        // (for example, a compressed one), which ends in the catch and a null
                        // result.
                        copyAsset(getResources().getAssets().openFd(assetPath), file);
                        // The scan request lets the media store pick up the new file;
                        // setAsWallpaper then looks the file up there by its path.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any copy failure reports null, which setAsWallpaper shows as a "failed"
                        // toast.
                        fileUri = null;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /** Builds a file URI in the directory whose name does not clash with an existing file. */
    private static String uniqueFileUri(String directory, String name, String extension) {
        // The first name tried has no number. If wallpaper.png exists, the loop tries
        // wallpaper1.png, then wallpaper2.png, and so on, until it finds a name that is not in
        // use.
        String fileName = name + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        for (; file.exists(); file = new File(directory, fileName)) {
            counter++;
            fileName = name + counter + extension;
        }
        // The returned string carries the file scheme, so saveToPictures parses it with Uri.parse.
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1, and throws IOException
     * when opening, reading, writing or closing fails.
     */
    private static void copyAsset(AssetFileDescriptor descriptor, File file) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrowing lets saveToPictures catch the error and return null instead of a URI for
            // an incomplete file.
            throw e;
        } finally {
            // Closing the output also flushes the last buffered chunk; without it the tail of the
            // image would not reach the file.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private void requestSetWallpaper() {
        // The direct request below passes the literal 2, and the dialog path reads this field, so
        // both results arrive at case 2 in onRequestPermissionsResult.
        this.permissionRequestCode = 2;
        // When the permission is already held, the current page is applied at once.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // The rationale check is true when the user has denied the permission before without
            // blocking further prompts; the dialog then explains why before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            // positive button
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery107696_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery107696_Content.this.permissionRequestCode);
                                // Cancel or any button other than OK closes the dialog without a
                                // request, so the wallpaper is not set.
                                return;
                            default:
                                return;
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            }
        } else {
            setAsWallpaper(this.viewPager.getCurrentItem());
        }
    }

    /**
     * Looks up the page's fragment through the adapter's instantiateItem, which also refreshes the
     * adapter's weak map, and passes the caption state and animation choice to it.
     */
    private void updateCaption(int position, boolean showCaption, boolean animate) {
        // The range check makes calls for the page after the last one do nothing, such as
        // position + 1 from onPageScrolled.
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(showCaption, animate);
            }
        }
    }

    /**
     * Returns a chooser around an ACTION_SEND intent, or null when sharing is off or the position
     * has no asset.
     */
    private Intent createShareIntent(int position) {
        Intent intent = null;
        if (this.shareEnabled) {
            Intent shareIntent;
            if (this.shareEnabled) {
                shareIntent = new Intent("android.intent.action.SEND");
                // The MIME type is always image/jpeg, whatever the asset's extension.
                shareIntent.setType("image/jpeg");
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    // The stream extra is a content URI whose path is the asset path, so the
                    // receiving app reads the image through a content provider rather than from a
                    // file.
                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache.provider.FileAssetProvider/" + assetPath));
                } else {
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }
            if (shareIntent != null) {
                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * For example, position 0 with files[0] = "a.jpg" gives the gallery folder prefix plus
     * "a.jpg"; a negative, too-large or blank entry gives "".
     */
    private String getAssetPath(int position) {
        String[] files = getResources().getStringArray(R.array.Gallery107696_photo_files);
        return (position >= 0 && position < files.length && !"".equals(files[position])) ? "Gallery107696/gallery_551606_584538_107696/" + files[position] : "";
    }

    private void setAsWallpaper(int position) {
        Uri uri = null;
        if (this.wallpaperEnabled) {
            // Below Gingerbread, when no fallback helper is available, the asset stream is handed
            // to WallpaperManager directly and no file is copied.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ChooserFallback.isAvailable()) {
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    try (InputStream stream = getResources().getAssets().open(assetPath)) {
                        // The flag is raised before setStream so that the WALLPAPER_CHANGED
                        // broadcast, when it arrives, finds it set.
                        this.wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(stream);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperEnabled) {
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    // The second argument is true here, so the copy is named "wallpaper" with the
                    // asset's extension, numbered when that name is taken.
                    Uri fileUri = saveToPictures(position, this.wallpaperEnabled);
                    if (fileUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File file = new File(fileUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // The scan requested in saveToPictures may not have finished, so the row is
                    // first looked up by its _data path, and a new one is inserted only when no
                    // row is found and the file exists.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // The row id is appended to the images collection URI to give the content
                        // URI handed to the chooser.
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", absolutePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // The flag starts the chooser in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // When no activity handles ATTACH_DATA, the fallback helper is shown
                            // if it is available; otherwise the asset is set directly as in the
                            // Gingerbread branch.
                            if (ChooserFallback.isAvailable()) {
                                ChooserFallback.show(this);
                            } else {
                                // no app handles "set as", so apply the wallpaper directly
                                try {
                                    if (assetPath != "") {
                                        try (InputStream stream = getResources().getAssets().open(assetPath)) {
                                            this.wallpaperPending = true;
                                            WallpaperManager.getInstance(this).setStream(stream);
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e2) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * position is the leftmost visible page, so the page after it is refreshed too; for the last
     * page, position + 1 falls outside the range check in updateCaption.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // Keeps the page at position and the page after it in line with captionsVisible.
        updateCaption(position, this.captionsVisible, false);
        updateCaption(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears currentPageView before the caption of the selected page is refreshed.
        this.viewPager.currentPageView = null;
        // Unlike onPageScrolled, this refreshes only the newly selected page, without animation.
        updateCaption(position, this.captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The same title string the toolbar shows in onCreate.
        return getString(R.string.Gallery107696_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a resource array rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the static shared checker with the key "material".
        return parentChecker.isReachable(this, "material");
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
    public boolean onContextItemSelected(MenuItem menuItem) {
        // -1 means the pager has no current page, and the item goes to the superclass.
        int currentItem = this.viewPager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        boolean result = true;
        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed without action, and any other group goes to the superclass.
        switch (menuItem.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    requestSetWallpaper();
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                if (this.shareEnabled) {
                    // A null intent, which happens when the position has no asset, is skipped
                    // rather than started.
                    Intent intent = createShareIntent(currentItem);
                    if (intent != null) {
                        startActivity(intent);
                        break;
                    }
                }
                break;
            default:
                result = super.onContextItemSelected(menuItem);
                break;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery107696_activity_title);
        if (bundle != null) {
            // A missing key defaults to captions shown.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsEnabled;
        }
        // The cache is fetched before the adapter is attached, so every fragment getItem creates
        // receives it.
        this.imageCache = ImageCache.getInstance(this);
        // Registered before any wallpaper action can start, so the change broadcast is not missed;
        // onDestroy unregisters it.
        registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // A 16 dp margin. At density 2.0 that comes to 32 px.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.restorePosition) {
            Bundle extras = getIntent().getExtras();
            // The launching intent may pick the starting page through "index_position"; a missing
            // extra or -1 leaves the pager on its first page.
            int position = extras != null ? extras.getInt("index_position", -1) : -1;
            if (position != -1) {
                // false jumps to the page without a scroll animation.
                this.viewPager.setCurrentItem(position, false);
            }
        }
        // Loads an ad into the content ad area of the layout.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // The group ids here are the ones onContextItemSelected switches on; each item id and
            // order is 0.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated in full, then items for disabled features are removed; share is
        // added in code and always shown as an action with its icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = true;
        switch (menuItem.getItemId()) {
            case R.id.share:
                // The share intent comes from the page currently on screen.
                startActivity(createShareIntent(this.viewPager.getCurrentItem()));
                break;
            case R.id.captions:
                // The current page animates its caption change; pages the pager still keeps alive
                // are updated without animation through the weak map, and pages created later pick
                // up the new value in getItem.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.viewPager.getCurrentItem();
                updateCaption(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> weakReference = this.pagerAdapter.fragments.get(i);
                    // A cleared or collected reference yields null, and that page is skipped.
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) (weakReference != null ? weakReference.get() : null);
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                requestSetWallpaper();
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading the first result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.viewPager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Restores the toggle with the same key and default as onCreate.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Stores the caption toggle so that onCreate and onRestoreInstanceState can read it
            // back after recreation.
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must provide the pager and the content ad layout that onCreate looks up by
        // id.
        setContentView(R.layout.photo_main);
    }
}
