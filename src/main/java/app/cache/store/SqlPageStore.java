/*
 * Persists page entries in one SQLite table through SQLiteOpenHelper, looked up by path. Databases
 * open lazily on each get or put, and the first open of a new database runs onCreate. Schema
 * version 1 is fixed and onUpgrade refuses any change. put calls get first to choose between
 * updating and inserting.
 */
package app.cache.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import app.common.Checks;
import app.common.PageEntry;

class SqlPageStore extends SQLiteOpenHelper implements PageStore {

    /**
     * Projection used by get; toPage finds columns by name, so their order here does not matter.
     */
    private static final String[] columns;

    static {
        columns = new String[]{
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
        };
    }

    /**
     * super must come first, so SQLiteOpenHelper already holds the context when the check runs; a
     * null factory selects the default cursor factory.
     */
    SqlPageStore(Context appContext) {
        super(appContext, StringDecoder._se_v1("").intern(), null, 1);
        Checks.checkNotNull(appContext);
    }

    // Rows in the table.

    private ContentValues toContentValues(PageEntry page) {
        // Holds only the name, time and value fields, and is shared by both insert and update.
        ContentValues values = new ContentValues();
        values.put(StringDecoder._se_v1("").intern(), page.name);
        values.put(StringDecoder._se_v1("").intern(), page.time);
        values.put(StringDecoder._se_v1("").intern(), page.value);
        return values;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a needed column is not in the
     * projection.
     */
    private PageEntry toPage(Cursor cursor) {
        return new PageEntry(cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder._se_v1("").intern())), cursor.getLong(cursor.getColumnIndexOrThrow(StringDecoder._se_v1("").intern())), cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder._se_v1("").intern())));
    }

    // Implementation of PageStore.

    @Override
    public PageEntry get(String path) {
        PageEntry page;
        Checks.checkNotNull(path);
        // The path is bound as a selection argument rather than spliced into SQL;
        // try-with-resources closes the cursor and skips a null one.
        try (Cursor cursor = getReadableDatabase().query(StringDecoder._se_v1("").intern(), columns, StringDecoder._se_v1("").intern(), new String[]{path}, null, null, null)) {
            // Only the first matching row is read; no match yields null.
            page = cursor != null && cursor.moveToFirst() ? toPage(cursor) : null;
        }
        return page;
    }

    @Override
    public void put(String path, PageEntry page) {
        Checks.checkBothNotNull(path, page);
        boolean existing = get(path) != null;
        ContentValues values = toContentValues(page);
        String table = StringDecoder._se_v1("").intern();
        // The return values of update and insert are ignored.
        if (existing) {
            getWritableDatabase().update(table, values, StringDecoder._se_v1("").intern(), new String[]{path});
        } else {
            getWritableDatabase().insert(table, null, values);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Checks.checkNotNull(db);
        db.execSQL(StringDecoder._se_v1("").intern());
    }

    // Only schema version 1 exists, so upgrades are rejected.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new IllegalStateException(StringDecoder._se_v1("").intern());
    }

    @Override
    public void release() {
        close();
    }
}
