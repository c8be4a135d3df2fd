/*
 * Shows a grid of photo thumbnails loaded from bundled assets, and lets the user open a detail
 * screen, share an image or set it as the wallpaper. onCreate sizes the thumbnails from the
 * display and builds the RecyclerView with ThumbnailAdapter, whose holders raise a context menu
 * keyed by adapter position. onContextItemSelected sends share picks to shareItem. It sends
 * wallpaper picks through a storage permission check to applyWallpaper. applyWallpaper either
 * streams the asset straight into WallpaperManager, or copies it to the public pictures folder and
 * hands a media content uri to a chooser. The wallpaperPending flag links a direct set to the
 * change receiver, which confirms success.
 */
package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import android.Manifest.permission;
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
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.ActivityCompat;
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
 * Photo index activity showing the gallery thumbnails in a grid.
 *
 */
public class Gallery77326 extends AndromoActivity  {

	/**
	 * Created in onCreate only when the recycler view exists; stays null otherwise.
	 */
	private ThumbnailAdapter adapter;
	protected RecyclerView recycler;
	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * Shared by all instances; used only to decide whether parent navigation is possible.
	 */
	private static AndromoActivity.ParentChecker activityHelper = new AndromoActivity.ParentChecker();	
	
	/**
	 * -1 means not resolved yet; onCreate fills it once from LayoutResolver.
	 */
	int themeColor = -1;
	private int selectedIndex = -1;
	
	/**
	 * Request code stored for the rationale dialog's callback, so the same code reaches
	 * onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position of the image waiting for the storage permission; it is read again when the
	 * permission is granted.
	 */
	private int pendingItemId;
	
	// Configuration options
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

	/**
	 * Also decides, with wallpaperEnabled, whether holders register a context menu listener at
	 * all.
	 */
	private boolean shareEnabled = true;
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or when the change
	 * broadcast arrives, so only this activity's writes produce the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver  = new WallpaperChangeReceiver();

	/**
	 * Width and height of each square thumbnail in pixels; computed in onCreate before any holder
	 * is made.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	
	private int layoutMode = 1; // 0=LinearLayoutManager, 1=GridLayoutManager 

	
	/**
	 * Sets the image at the given position as wallpaper by one of two routes, chosen by platform
	 * level and fallback availability; an empty asset path does nothing.
	 */
	private void applyWallpaper(int contextItemSelected) {
		if (wallpaperEnabled) {
			// Only pre-Gingerbread devices with no chooser fallback write the wallpaper
			// themselves; every other device goes through the attach-data chooser below.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ChooserFallback.isAvailable()) {
				// Set the wallpaper directly from the asset
				String filePath = assetPath(contextItemSelected);
				if (filePath != "") {
					try (InputStream is = getResources().getAssets().open(filePath)) {
						// Raised before setStream so the change broadcast that setStream causes
						// finds it set and shows the toast.
						wallpaperPending = true;
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(is);
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
			// Otherwise hand the image to a chooser via ACTION_ATTACH_DATA

				if (wallpaperEnabled) {					
					Uri uri = null;
					String filePath = assetPath(contextItemSelected);
					if (filePath != "") {
						// Copy the asset to external storage so it can be given a content uri
						uri = this.copyAssetToPictures(contextItemSelected, wallpaperEnabled);
						if (uri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
							
						// The file uri's path is the absolute filesystem path that the media store
						// keys its DATA column on.
						File imageFile = new File(uri.getPath());
						String absolutePath = imageFile.getAbsolutePath();
								
						// Find the id for the new image and return the content uri
						String[] projection = { ImageColumns._ID };
						// Looks up an existing media row for this exact path, so a repeated copy
						// at the same path reuses the row instead of inserting a duplicate.
						Cursor images = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
								projection, // Which columns to return
								ImageColumns.DATA + "=? ", // WHERE clause
								new String[] { absolutePath },
								null);  // Default sort order
										
						if (images != null && images.moveToFirst()) {
							// Already indexed, just get the id
							int id = images.getInt(images.getColumnIndex(ImageColumns._ID));
							Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
							// Builds the item's content uri from its row id; for id 42 this is the
							// external images uri with "/42" appended.
							uri = Uri.withAppendedPath(baseUri, String.valueOf(id));
						} else if (imageFile.exists()) {
							// Doesn't exist in media content provider, create as new
							ContentValues values = new ContentValues();
							values.put(ImageColumns.DATA, absolutePath);
							uri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						// Closed on every path after the lookup, including when no row matched.
						if (images != null) {
							images.close();
						}
						
						if (uri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						    intent.setDataAndType(uri, "image/*");
						    intent.putExtra("mimeType", "image/*");
							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							// FLAG_ACTIVITY_NEW_TASK lets the chooser start its own task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();
						    
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e1) {						
								if (ChooserFallback.isAvailable()) {
									// Show a fallback when no activity can handle the chooser
									ChooserFallback.show(this);
								} else {
									// Fall back to setting the wallpaper directly
									try {
										if (filePath != "") {
											try (InputStream is = getResources().getAssets().open(filePath)) {
												wallpaperPending = true;
												WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
												wallpaperManager.setStream(is);
											    getActivityTitleForAnalytics();
											} catch (IOException e) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}				
									} catch (NullPointerException e2) {
										// Ignored
									}
								}		
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the activity title used for analytics
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery77326_activity_title);
	}
	
	/**
	 * Returns the activity category for analytics
	 */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	/**
	 * Maps a position in the photo_files array to its asset path under the gallery folder. An
	 * empty entry yields "", which every caller treats as "no image". For entry "a.jpg" the result
	 * is the gallery folder path followed by "/a.jpg". The position must be inside the array's
	 * bounds.
	 */
	private String assetPath(int position) {
		Resources res = getResources(); 
		String[] files = res.getStringArray(R.array.Gallery77326_photo_files);	
		
		String filePath = "";
		if (!"".equals(files[position])) {
			filePath = "Gallery77326" + "/" + "gallery_" + "551606_584538_" + "77326" + "/" + files[position];
		}
		return filePath;
	}	

	/**
	 * Binds thumbnail assets to grid cells through the shared ImageCache. Its names come from
	 * photo_index_files, while actions on a cell use the same position in photo_files through
	 * assetPath.
	 */
	public final class ThumbnailAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private Context context;
		private ImageCache  imageLoader = null;
		
		/**
		 * Field initialisers run when the adapter is built, so the resources are read once per
		 * adapter.
		 */
		int itemsArrayId  = R.array.Gallery77326_photo_index_files;
		Resources resources = getResources();
		String[] photoNames = resources.getStringArray(itemsArrayId);
		
		@Override
		public final int getItemCount() {
			return photoNames.length;
		}
										
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

			ThumbnailHolder itemHolder = (ThumbnailHolder)holder;
			
			if (itemHolder != null) { 
				if (itemHolder.thumbnail != null) {
					// Same folder as assetPath, but the file name comes from the thumbnail array.
					String url = "Gallery77326" + "/" + "gallery_" + "551606_584538_" + "77326" + "/" + photoNames[position];
					ImageLoadRequest request = new ImageLoadRequest(itemHolder.thumbnail, url);
					// The view is tagged with the url before the load. If the cache hands back a
					// drawable at once, it is shown and the tag cleared; otherwise the tag keeps
					// the url while the request is pending.
					itemHolder.thumbnail.setTag(url);
					BitmapDrawable drawable = imageLoader.load(url, request); 

					if (drawable != null) {
						itemHolder.thumbnail.setImageDrawable(drawable);
						itemHolder.thumbnail.setTag(null);
					}
				}
			}		
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because the RecyclerView adds the view itself.
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailHolder(view);
		}
		
		public ThumbnailAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(this.context);
		}

		/**
		 * A holder class for ViewHolders
		 *
		 */
		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;			
			
			/**
			 * Reads thumbnailSize from the activity, which is why onCreate computes the size
			 * before it creates the adapter.
			 */
			public ThumbnailHolder(View view) {
				super(view);
				
				view.setOnClickListener(this);
				
				// Without either action enabled no context menu is registered, so a long press
				// offers nothing.
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,
							thumbnailSize)); // Set the layout size to thumbnailSize x thumbnailSize
				}
			}
						
			@Override
			public final void onClick(View v) { 
				// The current adapter position travels to the detail activity as "index_position".
				// CLEAR_TOP brings back an existing instance instead of stacking a new one. If the
				// class cannot be loaded, the click does nothing.
				int itemIndex = getAdapterPosition();
				try {
					Class<?> clazz = Class.forName("com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache.Gallery77326_Content");
					Intent intent = new Intent(Gallery77326.this, clazz);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", itemIndex);
					DetailLauncher.launch(Gallery77326.this, intent);
				} catch (ClassNotFoundException e) {
				}
			}
			
			// Context menu handler
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The item id carries the adapter position, and the group id carries the action: 1
				// for wallpaper, 3 for share. onContextItemSelected decodes both.
				int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
	    		// Only offer the wallpaper option when it is enabled
				if (wallpaperEnabled) {
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}
			
		}

	}
		
	
	/**
	 * Shares the image at the position as a JPEG stream. The provider uri is the provider
	 * authority followed by the asset path, so the file is served from assets without being
	 * copied. An empty asset path starts nothing.
	 */
	private void shareItem(int contextItemSelected) {
		Intent shareIntent = null;
		if (shareEnabled) {
			shareIntent = new Intent(android.content.Intent.ACTION_SEND); 
			shareIntent.setType("image/jpeg");	
		}
		
		if (shareEnabled) {						
			String filePath = assetPath(contextItemSelected);
			if (filePath != "") {
				shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache.provider.FileAssetProvider/" + filePath));
				// The chooser wraps the send intent, so the user picks a target every time.
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));	
			} else {
				shareIntent = null;
			}
		}
	
		if (shareIntent != null) {
			startActivity(shareIntent);
		}	
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	/**
	 * Context menu select handler for the set as wallpaper and share items. Setting a wallpaper
	 * first asks for the storage permission when it has not been granted yet.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Dispatches on the group id set in onCreateContextMenu. Group 2 is consumed without
		// action, and any other group, or an item id of -1, falls through to the superclass.
		boolean result = false;
		int menuItemGroup = item.getGroupId();
	    final int contextItemSelected = item.getItemId();
	    
	    switch (menuItemGroup) {
	    case 1:
		    if (contextItemSelected != -1) {
		    	result = true;
		    	if (wallpaperEnabled) {
		    		// Both values are kept before any permission request, because the grant
		    		// arrives later in onRequestPermissionsResult.
		    		permissionRequestCode = 2;
					pendingItemId = contextItemSelected;
			
					if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// The system reports that an explanation is due, typically after an
						// earlier denial, so the rationale dialog is shown first. Only its OK
						// button goes on to request the permission; Cancel just closes it.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
							String title = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// Show the default system confirmation dialog
										ActivityCompat.requestPermissions(Gallery77326.this,
												new String[]{permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
										break;
									}
								}
							};
	
							android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
							builder.setMessage(title)
							.setPositiveButton(android.R.string.ok, listener)
							.setNegativeButton(android.R.string.cancel, listener)
							.create().show();
						} else {
							// No rationale is needed, so the request is made at once with the same
							// code 2 that onRequestPermissionsResult listens for.
							ActivityCompat.requestPermissions(this, new String[]{ permission.WRITE_EXTERNAL_STORAGE }, 2);
						}
					} else {
						// Already granted: set the wallpaper now.
						applyWallpaper(pendingItemId);
					}
				}
			}
			break;
		case 2:
		    if (contextItemSelected != -1) {
				result = true;
			}
	    	break;
		case 3:
		    if (contextItemSelected != -1) {
				result = true;
				if (shareEnabled) {
					shareItem(contextItemSelected);
				}
			}
			break;
		default:
			break;
		}
	    
		if (!result) {
			result = super.onContextItemSelected(item);
		}
	    return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Register for wallpaper change responses
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(wallpaperReceiver, filter);
				
		if (this.themeColor == -1) {
			this.themeColor = LayoutResolver.resolveTheme(this);
		}
		
		// Set the page title so it appears in the action bar
		setToolbarTitle(R.string.Gallery77326_activity_title);

		this.recycler = (RecyclerView) findViewById(R.id.recycler);
		if (this.recycler != null) {

			Display display = ((WindowManager) getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			// Starts from a third of the shorter display side and rounds the column count up, then
			// widens cells to fill the width. For a 1000x1920 display: min(333, 640) = 333;
			// 1000/333 = 3; 3 < 3.003, so the count becomes 4; the cell size becomes 1000/4 = 250.
			// For a 1080 width: 360 is exact, so 3 columns of 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3); 
			spanCount = display.getWidth() / thumbnailSize;
			if (spanCount < (double)display.getWidth() / (double)thumbnailSize) {
				spanCount++;
			}
			thumbnailSize = display.getWidth() / spanCount;
			
			this.recycler.setHasFixedSize(true);
			
			// layoutMode is fixed at 1, so the grid with spanCount columns is used; any other
			// value gives a vertical list.
			switch(layoutMode) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			
			this.recycler.setLayoutManager(layoutManager);
	
			// Created after the sizing above, because holders read thumbnailSize when they are
			// built.
			this.adapter = new ThumbnailAdapter(this);
			
			if (layoutMode == 1) {
				// Spacing is added only in grid mode.
				this.recycler.addItemDecoration(new GridSpacingDecoration(this));
			}
			
			this.recycler.setAdapter(adapter);
		}
		
	    // Display an ad
	    AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Only request code 2, the storage permission for a wallpaper, is handled here; other codes go
	 * to the superclass. An empty result array means the request was cancelled, and nothing
	 * happens.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
		case 2: {
	        // If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {	
					// Permission granted
					applyWallpaper(pendingItemId);			
				}
			}
	        break;
	    }
	    default:
	    	super.onRequestPermissionsResult(requestCode,  permissions, grantResults);
			break;
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	 @Override
	protected void onStart() {
	    super.onStart();
	 }

	 @Override
	protected void onStop() {
	    super.onStop();
	 }

	 /**
	  * Supplies the layout to the base activity; onCreate finds the recycler in it after
	  * super.onCreate.
	  */
	 @Override
	protected void setContentView() {
		 setContentView(R.layout.photo_index_main);									
	 }

	/**
	 * Copies the asset to the pictures folder under a unique name, asks the media scanner to index it
	 * and returns the file uri of the copy, or null when the copy fails.
	 */
	private Uri copyAssetToPictures(int contextItemSelected, boolean wallpaperEnabled) {	
		// Copies the selected asset into the public pictures folder under a name that is not yet
		// taken. In wallpaper mode the name is "wallpaper" with the asset's extension, so "a.png"
		// becomes "wallpaper.png", then "wallpaper1.png" if that exists.
		Uri result = null;
		
		File destFile = null;
		String baseName = null;
		String filePath = assetPath(contextItemSelected);
		if (filePath != "") {
			
			Uri oldUri = Uri.parse(filePath);
			if (oldUri != null) {
				String lastSegment = oldUri.getLastPathSegment();
				String fnSuffix = lastSegment.substring(lastSegment.lastIndexOf("."));
			    
				if (wallpaperEnabled) {
					if (lastSegment != null && !"".equals(lastSegment)) { 
						baseName = "wallpaper";
						fnSuffix = lastSegment.substring(lastSegment.lastIndexOf(".")); 
					} else {
						baseName = "wallpaper";
						fnSuffix = ".jpg";
					}
				} else {
					// Keep the original name unless it is missing
					if (lastSegment != null && !"".equals(lastSegment)) { 
						baseName = lastSegment;
						fnSuffix = lastSegment.substring(lastSegment.lastIndexOf(".")); 
					} else {
						baseName = "image";
						fnSuffix = ".jpg";	
					}
				}
			    
				File pictures = null;
				// FROYO and later use the platform's public pictures directory; older levels build
				// the same path by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hipster Wallpapers");
				} else {
					pictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hipster Wallpapers");
				}
	
				// The folder is created on first use; this must happen before uniqueFileUri probes
				// it for free names.
				if (!pictures.exists()) {
					pictures.mkdirs();
				}
				String folder = pictures.getAbsolutePath();
	
				String uniqueName = null;
				if (folder != null) {
					uniqueName = uniqueFileUri(folder, baseName, fnSuffix);
				}
				
				Uri toNew = null;
				if (uniqueName != null) {
					toNew = Uri.parse(uniqueName);
					if (toNew != null) {
						destFile = new File(toNew.getPath());
					}
				}
				// The uri is returned only when the copy below succeeds; a failed copy gives null.
				result = toNew;
				    
				if (destFile != null) {	
					try {
						// openFd works only for assets stored uncompressed. Any failure here is an
						// IOException, which makes the method return null.
						AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
						copyStream(afd, destFile);
							
						// Ask the media scanner to index the new picture
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, toNew));

					} catch (IOException e) {
						e.printStackTrace();
						result = null;
					} 
				}
			}
		}
		
		return result;
	}

	/**
	 * Probes the folder for a free name by inserting a rising counter before the suffix:
	 * "wallpaper.jpg", then "wallpaper1.jpg", "wallpaper2.jpg" and so on. It returns the first
	 * free name as a file uri string.
	 */
	private static String uniqueFileUri(String folder, String desiredFileName, String suffix) {

		String testFileName = desiredFileName + suffix;

		File testFile = new File(folder, testFileName);
		
		int count = 0;
		while (testFile.exists()) {
			
			testFileName = desiredFileName + (++count) + suffix;
			testFile = new File(folder, testFileName);
		}
		
		return "file://" + folder + File.separator + testFileName;
	}
	
	/**
	 * Copies the asset into dest through an 8192-byte buffer. Both streams are closed in the
	 * finally block, and a failure in the copy or in closing is logged and rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor src, File dest) throws IOException {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			byte[] buf = new byte[8192];
			bis = new BufferedInputStream(src.createInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(dest));
			int c;
			while ((c = bis.read(buf)) != -1) {
				bos.write(buf, 0, c);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {

			try {
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {	
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Called when the activity needs to check if it's capable of navigating to
	 * a parent activity.
	 * 
	 * @return True if the activity can navigate to a parent activity.
	 */
	@Override
	protected boolean isParentReachable() {
		// The answer comes from ParentChecker for this activity, with the "material" argument.
		return activityHelper.isReachable(this, "material");
	}

	/**
	 * Returns the parent activity class names.
	 */
	@Override
	public String[] getParentClassNamesArray() {
		// The class names come from the shared activity_000_classes resource array.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * Confirms a wallpaper change only when this activity started it. It clears the flag after the
	 * toast, so wallpaper changes made elsewhere show no message.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Show a message to indicate the wallpaper was updated
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
