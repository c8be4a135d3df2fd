package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import android.Manifest;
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

/**
 * Gallery screen that shows photos from the assets in a grid. Photos can be set as wallpaper,
 * which needs the storage write permission for the export, or shared.
 */
public class Gallery107696 extends AndromoActivity {
    /** A helper object to manage parent activity logic */
    private static final AndromoActivity.ParentChecker navHelper = new AndromoActivity.ParentChecker();

    /** The code used for runtime permissions to write to storage */
    protected static final int PERMISSION_REQUEST_WRITE_FOR_WALLPAPER = 2;

    /** Context menu group for setting a photo as wallpaper */
    private static final int PIC_CONTEXT_MENU_GROUP = 1;

    /** Context menu group for photo details */
    private static final int PIC_CONTEXT_MENU_GROUP_DETAILS = 2;

    /** Context menu group for sharing a photo */
    private static final int PIC_CONTEXT_MENU_GROUP_SHARE = 3;

    /** The theme color resolved by the LayoutResolver on creation; -1 until then */
    int themeColor = -1;

    private int savedPosition = -1;

    /** The ID of the photo waiting for the storage permission */
    private int pendingItemId;

    /** Does the device support setting wallpapers */
    private boolean wallpaperSupported = !DeviceCapabilities.isWallpaperUnsupported();

    /** Is sharing a photo enabled in this app */
    private boolean shareEnabled = true;

    /** Set while a wallpaper is being applied, so the receiver shows a success toast */
    private boolean wallpaperPending = false;

    /** The thumbnail adapter to show in the grid view */
    GalleryAdapter adapter;

    /** The RecyclerView that contains the thumbnails */
    protected RecyclerView recyclerView;

    /** The layout manager (grid or list) used to manage the grid cell layout */
    protected RecyclerView.LayoutManager layoutManager;

    /** To receive information about finished wallpaper set operations */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();

    /** The size of the photos; needed to resize the grid entries accordingly */
    private int thumbnailSize = 0;

    /** The number of columns we display in the grid view */
    private int columnCount = 0;

    /** The type of layout used in this screen */
    private int layoutType = LAYOUT_TYPE_GRID;

    /** An identifier to distinguish and store the code of permission requests */
    int permissionRequestCode;

    /** Grid layout for the gallery screen */
    private static final int LAYOUT_TYPE_GRID = 1;

    /** List layout for the gallery screen */
    private static final int LAYOUT_TYPE_LIST = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register as wallpaper receiver
        final IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole activity lifetime; it must stay paired with the
        // unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperChangeReceiver, wallpaperChangeFilter);

        // Resolved only once; the field starts at -1.
        if (themeColor == -1) {
            themeColor = LayoutResolver.resolveTheme(this);
        }

		// Create and display toolbar title
	    setToolbarTitle(R.string.Gallery107696_activity_title);

        // Build grid view if RecyclerView found
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The layout from setContentView must contain R.id.recycler; without it no grid is built,
        // but ads still load.
        if (recyclerView != null) {
            // Adapt thumbnail sizes to available screen size
            final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Start from a third of the shorter side, so at least three cells fit across. For a
            // 1920x1080 landscape display: min(640, 360) = 360 px, 1920 / 360 gives 5 columns,
            // rounded up to 6, and 1920 / 6 = 320 px per cell.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // The double division exposes a remainder the int division dropped. When there is one,
            // an extra column is added, so cells shrink to fill the width instead of leaving a
            // gap.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount += 1;
            }
            // Integer division, so up to columnCount - 1 pixels at the right edge stay unused.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case LAYOUT_TYPE_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case LAYOUT_TYPE_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // thumbnailSize must be final before the adapter creates view holders, because each
            // PhotoViewHolder sizes its thumbnail from it.
            adapter = new GalleryAdapter(this);
            // Don't add item spacing when only list items are shown
            if (layoutType == LAYOUT_TYPE_GRID) {
                // Spacing is added only for the grid, so list rows stay flush.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister wallpaper update receiver
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Copies a photo from the assets to the public pictures folder under a
     * unique name and asks the media scanner to index the copy.
     *
     * @param position
     *            The position of the photo as found in the photo index XML in
     *            the arrays folder.
     * @param forWallpaper
     *            If true, the exported file is named "wallpaper".
     * @return The Uri of the exported photo, or null if no photo was found or the copy failed.
     */
    private Uri exportPhotoToPictures(int position, boolean forWallpaper) {

        // The Uri to fill
        Uri exportedPhotoUri = null;
        File exportedPhotoFile = null;

        // First get access to the photo
        String photoPath = getPhotoPath(position);

        // Start exporting if everything's OK
        if (!"".equals(photoPath)) {
            Uri sourcePhotoUri = Uri.parse(photoPath);

            if (sourcePhotoUri != null) {
                int suffixPosition;
                String suffix;
                String fileName = sourcePhotoUri.getLastPathSegment();

                // The photo's suffix from the source
                suffixPosition = fileName.lastIndexOf(".");
                // The suffix keeps its dot, so "a.png" gives ".png".
                suffix = fileName.substring(suffixPosition);

                // With the flag set, the export is named "wallpaper" plus the source suffix, e.g.
                // "wallpaper.png". Repeated exports become "wallpaper1.png" and so on.
                if (forWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        suffixPosition = fileName.lastIndexOf(".");
                        suffix = fileName.substring(suffixPosition);
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        suffix = ".jpg";
                    }
                } else {
                    // Create a generic file name if the source has none
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        suffix = ".jpg";
                    }
                }

                // Prepare the directory
                File targetDir;
                // From API 8 the public Pictures folder is asked from the system. Earlier versions
                // build the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDir =
                        new File(
                                Environment
                                    .getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES),
                                File.separator + "Hipster Wallpapers");
                } else {
                    targetDir =
                        new File(
                                Environment
                                    .getExternalStorageDirectory()
                                        + File.separator
                                        + "Pictures"
                                        + File.separator
                                        + "Hipster Wallpapers");
                }
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }

                String fullTargetPath = targetDir.getAbsolutePath();

                // Then create the URI (and make sure name is unique!)
                if (fullTargetPath != null) {
                    fullTargetPath = findUniqueFileUrl(fullTargetPath, fileName, suffix);
                }
                if (fullTargetPath != null) {
                    exportedPhotoUri = Uri.parse(fullTargetPath);
                }

                // Then as a file, for copying using AssetFileDescriptor
                if (exportedPhotoUri != null) {
                    exportedPhotoFile = new File(exportedPhotoUri.getPath());
                }

                if (exportedPhotoFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package;
                        // otherwise it throws. An IOException here is logged, and null is
                        // returned.
                        copyAssetToFile(getResources().getAssets()
                                .openFd(photoPath), exportedPhotoFile);
                        // Also add the file to the system's media store via a
                        // broadcast so the gallery app shows it
                        Intent scanner =
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    exportedPhotoUri);
                        // The scan runs asynchronously, so the media store may not list the file
                        // yet when applyWallpaper queries it. That is why applyWallpaper also
                        // falls back to inserting a row itself.
                        sendBroadcast(scanner);
                    } catch (IOException ioExcept) {
                        ioExcept.printStackTrace();
                        exportedPhotoUri = null;
                    }
                }
            }
        }

        return exportedPhotoUri;
    }

    /**
     * Returns the path of the given compiled photo in our assets folder
     *
     * @param position
     *            The photo to get the path of, as defined in the photo index
     *            XML in the arrays folder.
     * @return The path to the photo in the assets. If no photo was found for a
     *         certain position in the photo index, this method returns an empty
     *         string.
     */
    private String getPhotoPath(final int position) {

        // A position outside the array throws ArrayIndexOutOfBoundsException.
        final String[] photoNames =
            getResources().getStringArray(R.array.Gallery107696_photo_files);

        // Compose the photo path
        String result = photoNames[position];

        if (!"".equals(result)) {
            // For an entry "a.jpg" this yields "Gallery107696/gallery_551606_584538_107696/a.jpg".
            // The same prefix is built in the adapter's onBindViewHolder.
            result =
                "Gallery107696" + "/" + "gallery_551606_584538_107696" 
                        + "/" + result;
        }

        return result;
    }

    private static String findUniqueFileUrl(String fullTargetPath, String fileName, String suffix) {

        String result = null;
        int counter = 0;
        String query = "";
        boolean unique = false;
        File queryFile = null;

        // Prepare file
        query = fileName + suffix;
        queryFile = new File(fullTargetPath, query);

        while (!unique) {
            // Check file exists in dir
            if (queryFile.exists()) {
                // Make name unique
                counter++;
                query = fileName + counter + suffix;
            } else {
                // Then create the file Uri (file not yet created at this point)
                unique = true;
                result = "file://" + fullTargetPath + File.separator + query;
            }

            // Rebuilt after every name change, so the next existence check tests the new name.
            queryFile = new File(fullTargetPath, query);
        }

        return result;
    }

    private static void copyAssetToFile(AssetFileDescriptor sourceFile, File targetFile) throws IOException {
        InputStream input = null;
        BufferedOutputStream output = null;

        try {
            byte[] transfer = new byte[8192];
            int read = -1;
            input = new BufferedInputStream(sourceFile.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(targetFile));

            while ((read = input.read(transfer)) != -1) {
                output.write(transfer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging, so the caller's catch decides what a failed copy means.
            throw e;
        } finally {
            // In any case, close the streams
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    // Closing the buffered stream flushes its last bytes to the file. Without the
                    // close, the tail of the photo would be lost.
                    output.close();
                }
            } catch (IOException lastExc) {
                lastExc.printStackTrace();
                throw lastExc;
            }
        }
    }

    /**
     * Sets the given photo as wallpaper, either directly or through a "set as"
     * chooser. Only acts if the device supports setting wallpapers.
     *
     * @param position
     *            The position/ID of the photo to set as seen in the photo index
     *            XML in the arrays folder.
     */
    private void applyWallpaper(int position) {
        Uri contentUri = null;

        if (wallpaperSupported) {
            // Before API 9, and when no chooser is preferred, the asset stream goes straight to
            // WallpaperManager without being exported first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ChooserFallback.isAvailable()) {

                String photoPath = getPhotoPath(position);
                if (!"".equals(photoPath)) {
                    try (InputStream photoStream = getResources().getAssets().open(photoPath)) {
                        // Set before setStream, so the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows finds it and shows the success toast. On failure it is cleared,
                        // so a later, unrelated wallpaper change shows no toast.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(photoStream);
                        getActivityTitleForAnalytics();
                    } catch (IOException ioExcept) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            } else if (wallpaperSupported) {

                String photoPath = getPhotoPath(position);
                if (!"".equals(photoPath)) {
                    // wallpaperSupported is true inside this branch, so the export is always named
                    // "wallpaper".
                    Uri photoUri = exportPhotoToPictures(position, wallpaperSupported);
                    if (photoUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File sourceFile = new File(photoUri.getPath());
                    String path = sourceFile.getAbsolutePath();

                    // Query media content provider
                    final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                            new String[] { path }, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        final int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // The id is appended to the images collection, e.g. ".../images/media/42".
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(imageId));
                    } else if (sourceFile.exists()) {
                        // If the file exists but is not in gallery yet, add it
                        // there
                        final ContentValues values = new ContentValues();
                        // Only the path is inserted, for a file the scanner has not indexed yet.
                        values.put(MediaStore.MediaColumns.DATA, path);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        // ACTION_ATTACH_DATA opens the system "set as" flow, where the user picks
                        // the app that receives the image.
                        final Intent setAsDataIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        setAsDataIntent.setDataAndType(contentUri, "image/*");
                        setAsDataIntent.putExtra("mimeType", "image/*");

                        Intent chooser = Intent.createChooser(setAsDataIntent,
                                getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            // Reached when no activity handles the chooser. A fallback screen is
                            // tried before setting the wallpaper directly.
                            if (ChooserFallback.isAvailable()) {
                                ChooserFallback.show(this);
                            } else {
                                // No app can take the photo; set it directly
                                try {
                                    if (!"".equals(photoPath)) {
                                        try (InputStream photoStream = getResources().getAssets().open(photoPath)) {
                                            wallpaperPending = true;
                                            WallpaperManager.getInstance(this).setStream(photoStream);
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioExcept) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        
        return getString(R.string.Gallery107696_activity_title);
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.isReachable(this, "material");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Adapter that shows the photo thumbnails of the gallery.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {
        private ImageCache imageLoader = null;

        /**
         * Adapter positions are also used to index the photo_files array in getPhotoPath (through
         * the context menu item id). The two arrays must therefore keep the same order, and
         * photo_files must be at least as long as this one.
         */
        int photoArrayId = R.array.Gallery107696_photo_index_files;

        Resources resources = Gallery107696.this.getResources();

        String[] photoNames = resources.getStringArray(photoArrayId);

        private Context context;
        private final LayoutInflater inflater;

        public GalleryAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);

        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {

                String photoPath = "Gallery107696" + "/" + 
                                "gallery_551606_584538_107696"
                                 + "/"
                                + photoNames[position];
                ImageLoadRequest imageRequest = new ImageLoadRequest(
                        viewHolder.thumbnail, photoPath);
                // Tag the view with the path the pending load belongs to
                viewHolder.thumbnail.setTag(photoPath);

                BitmapDrawable result = imageLoader.load(photoPath, imageRequest);

                // A drawable returned at once means nothing is pending for this view, so the tag
                // is cleared.
                if (result != null) {
                    viewHolder.thumbnail.setImageDrawable(result);
                    viewHolder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = 
                    LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);

        }


        public final class PhotoViewHolder extends RecyclerView.ViewHolder 
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View view) {
                super(view);

                // Add click and context click listeners
                view.setOnClickListener(this);
                // The context menu is registered only when it has at least one entry to offer.
                if (wallpaperSupported || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                // Make grid items square size
                if (thumbnail != null) {
                    // These params assume the thumbnail's parent in index_grid_entry is a
                    // LinearLayout. Equal width and height keep the cells square.
                    thumbnail.setLayoutParams(
                        new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                
                // May be -1 if the item is no longer in the adapter; it is passed on unchanged.
                int position = getAdapterPosition();
                try {
                    // Loaded by name, so if the detail class is absent the click does nothing.
                    Class<?> detailActivity = 
                        Class.forName("com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache.Gallery107696_Content");

                    Intent detailIntent = new Intent(Gallery107696.this,
                            detailActivity);
                    // CLEAR_TOP brings an existing detail screen forward and drops the activities
                    // above it.
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    detailIntent.putExtra("index_position", position);
                    DetailLauncher.launch(Gallery107696.this, detailIntent);

                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperSupported) {
                    // The item id carries the adapter position and the group id selects the
                    // action; onContextItemSelected relies on both. A position of -1 makes the id
                    // -1, which is handed to the superclass there.
                    menu.add(PIC_CONTEXT_MENU_GROUP, position, 0,
                        R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(PIC_CONTEXT_MENU_GROUP_SHARE, position, 0,
                        R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Handles the context menu actions "wallpaper" and "share".
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;

        if (item.getItemId() != -1) {
                switch (item.getGroupId()) {

                case PIC_CONTEXT_MENU_GROUP:
                    if (wallpaperSupported) {
                        final int position = item.getItemId();

                        // Shortly save ID, then continue
                        permissionRequestCode = PERMISSION_REQUEST_WRITE_FOR_WALLPAPER;
                        // Kept in a field because the permission result arrives later, in
                        // onRequestPermissionsResult, which reads it.
                        pendingItemId = position;

                        // See if we already have permission
                        int permissionValue = ContextCompat.checkSelfPermission(this, 
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if (permissionValue != PackageManager.PERMISSION_GRANTED) {

                            // This returns true after an earlier denial. The explanation dialog is
                            // shown first, and the request is made only from its positive button.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, 
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Explain why the permission is needed before asking again
                                final String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = 
                                        new DialogInterface.OnClickListener() {

                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Ask again for perm
                                            ActivityCompat.requestPermissions(
                                                    Gallery107696.this, 
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
                                                    permissionRequestCode);
                                            break;

                                        default:
                                            break;
                                        }
                                    }
                                };

                                // Show explanation dialog
                                new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();
                                // Leaves the switch without requesting; the dialog's positive
                                // button does that.
                                break;
                            }

                            // Need to ask system for permission
                            ActivityCompat.requestPermissions(Gallery107696.this, 
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
                                    PERMISSION_REQUEST_WRITE_FOR_WALLPAPER);
                            // applyWallpaper then runs from onRequestPermissionsResult, once the
                            // permission is granted.
                            break;
                        }

                        // Reached only when the permission is already granted.
                        applyWallpaper(pendingItemId);
                    }

                    break;

                case PIC_CONTEXT_MENU_GROUP_DETAILS:
                    break;

                case PIC_CONTEXT_MENU_GROUP_SHARE:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            Intent theIntent = new Intent(Intent.ACTION_SEND);
                            theIntent.setType("image/jpeg");

                            String photoPath = getPhotoPath(item.getItemId());
                            if (!"".equals(photoPath)) {
                                // The asset path is appended to the provider URI, so the receiving
                                // app reads the photo straight from the assets with no export.
                                theIntent.putExtra(Intent.EXTRA_STREAM, 
                                        Uri.parse("content://com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache.provider.FileAssetProvider/" + photoPath));

                                shareIntent = Intent.createChooser(theIntent, 
                                        getString(R.string.share_using));
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }

                    }

                    break;

                default:

                    result = super.onContextItemSelected(item);
                    break;

                }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // This broadcast arrives for every wallpaper change, including those made by other
            // apps. The flag limits the toast to changes started from this screen.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so a single change gives a single toast.
                wallpaperPending = false;
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_WRITE_FOR_WALLPAPER:
                // If the request was cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, we may now proceed
                    applyWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(
                        requestCode, permissions, grantResults);
        }
    }

}
