package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Read-only content provider that exposes images from the assets directory.
 */
public class FileAssetProvider extends ContentProvider {

    /** The android assets manager, this allows access to assets. */
    private AssetManager assets;

    /** {@inheritDoc} */
    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The selection is ignored because this is for a special type of URI that only returns one row
        // The projection is ignored because this is for a special type of URI that has a particular return projection

        // This gets the file name being accessed from the assets url.
        String assetFile = uri.getPath().substring(1);

        // Attempts to get the length of the file asset being accessed. This will be 0 if not found
        long fileLength = 0;

        // The leading slash is stripped from the path, so a URI with path "/img/a.jpg" reads the
        // asset "img/a.jpg".
        if (assetFile != null) {
            try {
                // openFd only works for assets stored uncompressed in the package and throws
                // otherwise, so such an asset still gets a row here without a size, and opening it
                // later fails.
                AssetFileDescriptor fileDesc = assets.openFd(assetFile);

                if (fileDesc != null) {
                    fileLength = fileDesc.getLength();

                    // The descriptor is opened only to read its length, so it is closed right
                    // away.
                    fileDesc.close();
                }
            } catch (IOException e) {
            }
        }

        // This creates the correct field projection depending on whether we know the size or not.
        String[] fieldList;

        // Zero covers both an asset that could not be opened and an empty one, so in either case
        // the SIZE column is left out rather than reported as zero.
        if (fileLength == 0) {
            // Size is not returned
            fieldList = new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA };
        } else {
            // Size is returned
            fieldList = new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        }

        // Row values must follow this column order, so the two column lists and the two addRow
        // calls have to change together. DISPLAY_NAME and DATA take only the last path segment, so
        // the asset "img/a.jpg" is listed as "a.jpg".
        MatrixCursor cursor = new MatrixCursor(fieldList);

        // The filename is duplicated as the DATA column.
        if (fileLength == 0) {
            // Sets the column data without the size provided.
            cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
        } else {
            // Attaches the size if provided
            cursor.addRow(new Object[] { uri.getLastPathSegment(), fileLength, "image/jpeg", uri.getLastPathSegment() });
        }

        return cursor;
    }

    /** {@inheritDoc} */
    @Override
    public String getType(Uri uri) {
        // We only support JPEG
        return "image/jpeg";
    }

    /** {@inheritDoc} */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Read only content provider, do nothing
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Read only content provider, do nothing
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Read only content provider, do nothing
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Image data is only returned through the asset file methods
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        // This gets the file name being accessed from the assets url.
        String assetFile = uri.getPath().substring(1);

        if (assetFile == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        } else {
            try {
                // The caller owns the returned descriptor and must close it.
                AssetFileDescriptor fileDesc = assets.openFd(assetFile);

                // This attempts to open the passed URI and returns it.
                return fileDesc;
            } catch (IOException e) {
                // Open failures are reported as FileNotFoundException, the only checked exception
                // this method may throw.
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetFile = uri.getPath().substring(1);

        if (assetFile == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        } else {
            try {
                AssetFileDescriptor fileDesc = assets.openFd(assetFile);

                // This attempts to open the passed URI and returns it.
                return fileDesc;
            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }
    }

    /**
     * Helper function that builds the error message for this class.
     *
     * @param uri
     *            The URI that caused the error.
     * @return The error message.
     */
    private static String buildErrorMessage(Uri uri) {
        // The URI is passed as the format argument of the string resource.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

}
