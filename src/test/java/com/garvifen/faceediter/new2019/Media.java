/*
 * A content provider answering for MediaStore's authority. insert hands out row Uris numbered from
 * 1, openFile backs each row with a file in the cache directory, and call returns its argument
 * path as a file Uri under EXTRA_STREAM. query and getType return null, delete reports 0 rows and
 * update reports 1.
 */
package com.garvifen.faceediter.new2019;

import android.content.*;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.*;

/** Test setup: the media provider the host lacks. Rows get files; scan_file (run on a camera's file Uri) keeps it. */
public class Media extends ContentProvider {
    /**
     * Row i's Uri ends in i, so the list's size gives the next id; rows are never removed.
     */
    final List<Uri> rows = new ArrayList<>();
    /** Inserts fail, as without the storage permission. */
    boolean refuse;

    /**
     * Creating it with this ProviderInfo registers it for MediaStore.AUTHORITY, and the returned
     * instance lets a test set refuse.
     */
    static Media register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        return Robolectric.buildContentProvider(Media.class).create(info).get();
    }

    File file(Uri row) {
        // Row 7 maps to row7 in the cache directory, and any Uri maps this way, inserted or not.
        return new File(getContext().getCacheDir(), "row" + row.getLastPathSegment());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (refuse) return null;
        // Appends id size + 1 to the given Uri, so the first insert gets 1 and equal values still
        // get a new row.
        rows.add(ContentUris.withAppendedId(uri, rows.size() + 1));
        return rows.get(rows.size() - 1);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri u) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
}
