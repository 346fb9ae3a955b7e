/*
 * Read-only provider that maps a content URI's path onto an asset and opens it as a file
 * descriptor, so another app reading the shared URI gets the asset's bytes. Type, query, insert,
 * update and delete return null or zero.
 */
package com.mivorio.dev691939.app740502.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets by path (content://&lt;authority&gt;/&lt;asset path&gt;), so that an app
 * receiving a shared photo can read it.
 */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            // Any open failure, including a path that is no asset, reaches the resolver as the
            // FileNotFoundException that openAssetFile declares.
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
