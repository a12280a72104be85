/*
 * Answers every query with one row from the static row map, each value set under the column named
 * by its key; asked columns missing from the map stay null and keys that were not asked for are
 * dropped. While held is set, queries from threads other than the main one spin until it is
 * cleared.
 */
package unique.packagename.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** A device's provider: a query gets one row of the asked columns from row (off the main thread, once not held). */
public class RowProvider extends ContentProvider {
    public static final Map<String, Object> row = new HashMap<>();
    /**
     * Volatile so a spinning query thread sees the test clear it.
     */
    public static volatile boolean held;

    @Override
    public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
        while (held && !Looper.getMainLooper().isCurrentThread()) Thread.yield();
        MatrixCursor cursor = new MatrixCursor(columns);
        row.forEach(cursor.newRow()::add);
        return cursor;
    }

    public boolean onCreate() {
        return true;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String where, String[] args) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String where, String[] args) {
        return 0;
    }
}
