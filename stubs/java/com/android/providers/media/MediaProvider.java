// Stand-in for Android's media store provider (MediaStore, authority "media"), which Robolectric does not have.
// Not in the app's manifest: tests and the start example register it, e.g.
// Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The external images table (_id, _data, title, mime_type, date_added), held in an in-memory
 * SQLite database. Rows are the image files it is told of through insert(); query honours the
 * caller's projection, selection and sort order, and an id at the end of the uri.
 */
public class MediaProvider extends ContentProvider {
    private static final String TABLE = "images";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + MediaStore.Images.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.Images.Media.DATA + " TEXT, " + MediaStore.Images.Media.TITLE + " TEXT, "
                + MediaStore.Images.Media.MIME_TYPE + " TEXT, " + MediaStore.Images.Media.DATE_ADDED + " INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query(TABLE, projection, withId(uri, selection), withIdArg(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every insert lands in the one images table and is named under the external images uri,
        // whatever uri was passed, unlike the real provider, which routes by uri.
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insertOrThrow(TABLE, null, values));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(TABLE, withId(uri, selection), withIdArg(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, withId(uri, selection), withIdArg(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the real provider gives the MIME type of a media uri.
        return null;
    }

    /** A uri ending in a number names one row: its id is added to the selection as a parameter. */
    private static boolean hasId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    private static String withId(Uri uri, String selection) {
        if (!hasId(uri)) {
            return selection;
        }
        String byId = MediaStore.Images.Media._ID + "=?";
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    private static String[] withIdArg(Uri uri, String[] selectionArgs) {
        if (!hasId(uri)) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 0, n);
        }
        args[n] = uri.getLastPathSegment();
        return args;
    }
}
