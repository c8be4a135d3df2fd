/*
 * Shows the bundled photos of one gallery as a swipeable pager, and lets the user share the
 * current photo or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per entry
 * of parallel file, title and caption string arrays. It keeps weak references to live fragments,
 * so caption visibility in captionsShown can be pushed to them while paging or when the user
 * toggles it. The wallpaper action goes through checkStoragePermission, which asks for
 * write-storage access; once access is granted there or in onRequestPermissionsResult, it calls
 * setAsWallpaper. setAsWallpaper copies the asset into the public Pictures folder, finds or
 * inserts its MediaStore row and offers an ATTACH_DATA chooser, with WallpaperManager as the
 * fallback. wallpaperPending ties direct WallpaperManager writes to the WALLPAPER_CHANGED
 * receiver, which is registered in onCreate and unregistered in onDestroy.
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

public class Gallery77326_Content
extends AndromoActivity
implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one checker; only isParentReachable
     * queries it.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * Set in onCreate; the page callbacks, menu handlers and refreshFragment assume it is already
     * non-null.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager viewPager;
    // request code of the pending storage permission request
    private int permissionRequestCode;
    int themeColor = -1;
    private boolean restorePosition = true;
    /**
     * False on devices reported as not supporting wallpaper; it hides the wallpaper menu entries
     * and makes setAsWallpaper return at once.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Gates the share entries in both menus and makes createShareIntent return null when false.
     */
    private boolean shareEnabled = true;
    /**
     * When false, the captions toggle is removed from the options menu and a fresh start begins
     * with captions hidden.
     */
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or by the
     * receiver after its success toast, so only wallpaper changes made here produce that toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility starts from captionsEnabled; onCreate and onRestoreInstanceState may
     * replace it from saved state.
     */
    private boolean captionsShown = this.captionsEnabled;
    /**
     * Obtained in onCreate and handed to every fragment the adapter creates.
     */
    private ImageCache imageCache = null;

    private Uri copyAssetToPictures(int index, boolean forWallpaper) {
        File file = null;
        String assetPath = this.photoPath(index);
        // An empty string from photoPath marks an index with no file, and then null is returned.
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String name = assetUri.getLastPathSegment();
                // The extension keeps its dot: "beard1.png" gives ".png", which uniqueFileUri
                // appends to the base name.
                String extension = name.substring(name.lastIndexOf("."));
                if (forWallpaper) {
                    if (name != null && !"".equals(name)) {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (name == null || "".equals(name)) {
                    name = "image";
                    extension = ".jpg";
                }
                // getExternalStoragePublicDirectory exists only from FROYO on, so older releases
                // build the same Pictures path by hand under the storage root.
                File directory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hipster Wallpapers") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hipster Wallpapers");
                if (!directory.exists()) {
                    // The mkdirs result is not checked; if the folder is still missing, opening
                    // the output stream throws, and the catch below returns null.
                    directory.mkdirs();
                }
                String absolutePath = directory.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = Gallery77326_Content.uniqueFileUri(absolutePath, name, extension);
                }
                Uri fileUri;
                if (absolutePath != null) {
                    fileUri = Uri.parse(absolutePath);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }
                if (file != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK; otherwise
                        // it throws IOException and the method returns null.
                        Gallery77326_Content.copyStream(this.getResources().getAssets().openFd(assetPath), file);
                        // Asks the media scanner to index the new file, so the MediaStore lookup
                        // in setAsWallpaper can find it.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
                    }
                    catch (IOException iOException) {
                        iOException.printStackTrace();
                        fileUri = null;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    // Returns a file:// URI in the directory that does not collide with an existing file
    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        while (file.exists()) {
            ++counter;
            fileName = baseName + counter + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    private void checkStoragePermission() {
        // Code 2 is the only request code onRequestPermissionsResult handles itself; the direct
        // request below uses the same literal.
        this.permissionRequestCode = 2;
        // When granted, the wallpaper flow runs at once.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // True when the user has denied the permission before, so an explanation dialog is
            // shown first and its OK button makes the real request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener(){

                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            // Only the positive button requests the permission; any other button
                            // just dismisses the dialog.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery77326_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery77326_Content.this.permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };
                // Both buttons share one listener; the switch above makes cancel a plain dismiss.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                return;
            }
            // With no rationale needed, the system prompt appears directly and its answer arrives
            // in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            return;
        }
        this.setAsWallpaper(this.viewPager.getCurrentItem());
    }

    private void refreshFragment(int position, boolean showCaption, boolean animate) {
        // Out-of-range positions are ignored, e.g. position + 1 on the last page when
        // onPageScrolled refreshes the neighbour.
        if (position >= 0 && position < this.adapter.getCount()) {
            // instantiateItem returns the fragment the FragmentManager already holds for this
            // position, or creates one through getItem.
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.adapter.instantiateItem(this.viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }
        }
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1; both streams are closed in finally,
     * and any IOException is printed and rethrown so copyAssetToPictures can return null.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            while ((read = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, read);
            }
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
            throw iOException;
        }
        finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            }
            catch (IOException iOException) {
                iOException.printStackTrace();
                throw iOException;
            }
        }
    }

    /**
     * Returns a chooser around a SEND intent for the photo at index, or null when sharing is off
     * or the index has no file.
     */
    private Intent createShareIntent(int index) {
        Intent intent = null;
        if (this.shareEnabled) {
            Intent shareIntent = null;
            if (this.shareEnabled) {
                shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/jpeg");
                String assetPath = this.photoPath(index);
                if (assetPath != "") {
                    // The asset path is appended after the FileAssetProvider authority, so the
                    // provider receives it as the URI path.
                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache.provider.FileAssetProvider/" + assetPath));
                } else {
                    shareIntent = null;
                }
            }
            if (shareIntent != null) {
                intent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * Maps a pager index to its asset path. For files {"a.jpg", ""}, index 0 gives
     * "Gallery77326/gallery_551606_584538_77326/a.jpg", while index 1 or any index outside the
     * array gives "".
     */
    private String photoPath(int index) {
        String[] files = this.getResources().getStringArray(R.array.Gallery77326_photo_files);
        if (index >= 0 && index < files.length && !"".equals(files[index])) {
            return "Gallery77326/gallery_551606_584538_77326/" + files[index];
        }
        return "";
    }

    private void setAsWallpaper(int index) {
        Uri uri = null;
        if (!this.wallpaperEnabled) return;
        // Below GINGERBREAD, and with no ChooserFallback available, the asset is streamed straight
        // into WallpaperManager, so no storage copy or chooser is involved.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ChooserFallback.isAvailable()) {
            String assetPath = this.photoPath(index);
            if (assetPath == "") return;
            try (InputStream inputStream = this.getResources().getAssets().open(assetPath)) {
                // Set before setStream so the WALLPAPER_CHANGED broadcast that follows finds it
                // and shows the success toast.
                this.wallpaperPending = true;
                WallpaperManager.getInstance(this).setStream(inputStream);
                this.getActivityTitleForAnalytics();
            }
            catch (IOException iOException) {
                this.wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (!this.wallpaperEnabled) return;
        String assetPath = this.photoPath(index);
        if (assetPath == "") return;
        // wallpaperEnabled is true here, so the copy is saved under the base name "wallpaper".
        Uri fileUri = this.copyAssetToPictures(index, this.wallpaperEnabled);
        if (fileUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        File file = new File(fileUri.getPath());
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", absolutePath);
            uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        // No row was found or inserted, so nothing is offered and no message is shown.
        if (uri == null) return;
        // ATTACH_DATA with an image type lets the user pick which app uses the image, for example
        // as wallpaper.
        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("mimeType", "image/*");
        Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getActivityTitleForAnalytics();
        try {
            // ActivityNotFoundException lands in the catch below, which tries ChooserFallback and
            // then WallpaperManager.
            this.startActivity(chooser);
        }
        catch (ActivityNotFoundException activityNotFoundException) {
            if (ChooserFallback.isAvailable()) {
                ChooserFallback.show(this);
                return;
            }
            // no activity handles ATTACH_DATA: set the wallpaper directly
            try {
                if (assetPath != "") {
                    try (InputStream inputStream = this.getResources().getAssets().open(assetPath)) {
                        this.wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(inputStream);
                        this.getActivityTitleForAnalytics();
                    }
                    catch (IOException iOException) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (NullPointerException nullPointerException) {}
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // Both the page being left and the next one, partly visible during the swipe, get the
        // current caption state without animation.
        this.refreshFragment(position, this.captionsShown, false);
        this.refreshFragment(position + 1, this.captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.viewPager.currentPageView = null;
        // The newly selected page is brought in line with captionsShown in case it was created
        // before the last toggle.
        this.refreshFragment(position, this.captionsShown, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery77326_activity_title);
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
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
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
        int currentItem = this.viewPager.getCurrentItem();
        if (currentItem != -1) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share;
            // group 2 is consumed with no action.
            switch (menuItem.getGroupId()) {
                case 1: {
                    if (this.wallpaperEnabled) {
                        this.checkStoragePermission();
                    }
                    return true;
                }
                case 2: {
                    return true;
                }
                case 3: {
                    if (this.shareEnabled) {
                        Intent intent = this.createShareIntent(currentItem);
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    return true;
                }
            }
            return super.onContextItemSelected(menuItem);
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setToolbarTitle(R.string.Gallery77326_activity_title);
        // Saved state defaults to captions shown when the key is absent; a fresh start uses
        // captionsEnabled.
        this.captionsShown = bundle != null ? bundle.getBoolean("CaptionState", true) : this.captionsEnabled;
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Paired with unregisterReceiver in onDestroy; the receiver only shows a toast when
        // wallpaperPending is set.
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.viewPager = (PhotoViewPager)this.findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels for this screen; at density 2.0 that is 32
        // px.
        this.viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.adapter);
        // Page callbacks come to this activity, which keeps caption visibility in step as pages
        // change.
        this.viewPager.setOnPageChangeListener(this);
        if (this.restorePosition) {
            int position;
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                // The caller can pass the starting page as "index_position"; -1 or no extras
                // leaves the pager on page 0.
                position = extras.getInt("index_position", -1);
            } else {
                position = -1;
            }
            if (position != -1) {
                this.viewPager.setCurrentItem(position, false);
            }
        }
        // Loads the content ad into the layout's contentAdLayout container.
        AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // The group ids 1 and 3 are what onContextItemSelected dispatches on.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The captions item exists only when captionsEnabled is set, and the wallpaper item
            // only when wallpaper is supported.
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Share is added in code rather than in the menu XML, so it exists only when
            // shareEnabled is set; its id is handled in onOptionsItemSelected.
            MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null) {
                // SHOW_AS_ACTION_ALWAYS keeps share on the toolbar rather than in overflow.
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.share: {
                this.startActivity(this.createShareIntent(this.viewPager.getCurrentItem()));
                return true;
            }
            case R.id.set_as_wallpaper: {
                this.checkStoragePermission();
                return true;
            }
            case R.id.captions: {
                // The current page animates its caption change. Other live fragments in the weak
                // map switch without animation, and pages created later read captionsShown in
                // getItem.
                this.captionsShown = !this.captionsShown;
                int currentItem = this.viewPager.getCurrentItem();
                this.refreshFragment(currentItem, this.captionsShown, true);
                for (int position = 0; position < this.adapter.getCount(); ++position) {
                    WeakReference<Fragment> reference = this.adapter.fragments.get(position);
                    PhotoViewerFragment fragment = (PhotoViewerFragment)(reference != null ? reference.get() : null);
                    // The current page was already refreshed above, and fragments that have been
                    // collected or destroyed are skipped.
                    if (position == currentItem || fragment == null) continue;
                    fragment.setCaptionVisible(this.captionsShown, false);
                }
                return true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, from checkStoragePermission, is handled here; every other code goes to the
        // superclass.
        switch (requestCode) {
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
            // Falls through to the grant check below.
            case 2: 
        }
        // grantResults is empty when the request was cancelled.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setAsWallpaper(this.viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // A missing key restores captions as shown, matching the default used in onCreate.
            this.captionsShown = bundle.getBoolean("CaptionState", true);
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
            // Written under "CaptionState", the key that onCreate and onRestoreInstanceState read
            // back.
            bundle.putBoolean("CaptionState", this.captionsShown);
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
        // The layout must provide the pager and contentAdLayout ids that onCreate looks up.
        this.setContentView(R.layout.photo_main);
    }

    private final class WallpaperSetReceiver
    extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes from other apps, or from the ATTACH_DATA chooser path, never set
            // the flag, so they show no toast.
            if (Gallery77326_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery77326_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter destroys pages that go off screen. The fragments map keeps a weak
     * reference per position, so the caption toggle can reach live pages without keeping them in
     * memory.
     */
    public final class PhotoPagerAdapter
    extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments;

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragments = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
            super.destroyItem(viewGroup, position, object);
            // Clearing the reference makes a destroyed page read as null in the caption loop
            // instead of being updated.
            WeakReference<Fragment> reference = this.fragments.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The count is read from resources on each call and equals the length of the file
            // array.
            return Gallery77326_Content.this.getResources().getStringArray(R.array.Gallery77326_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources resources = Gallery77326_Content.this.getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery77326_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery77326_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery77326_photo_captions);
                // The title and caption arrays are indexed by the same position, so each must be
                // at least as long as the file array, or this throws
                // ArrayIndexOutOfBoundsException.
                if (files != null && titles != null && captions != null) {
                    // Passing the current captionsShown makes newly created pages match the latest
                    // toggle.
                    fragment = PhotoViewerFragment.newInstance("Gallery77326/gallery_551606_584538_77326/" + files[position], titles[position], captions[position], Gallery77326_Content.this.captionsShown, Gallery77326_Content.this.imageCache);
                }
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            Object object = super.instantiateItem(viewGroup, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)object;
                WeakReference<Fragment> reference = this.fragments.get(position);
                if (reference != null) {
                    reference.clear();
                }
                // Any earlier reference for this position is cleared and replaced, so the map
                // holds at most one per position.
                this.fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }

}
