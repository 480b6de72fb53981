/*
 * Looks up account usernames by id in the ACCOUNT table, using a database helper built from the
 * caller's context. getUsername returns null when no row matches, and close shuts the readable
 * database.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class AccountDao {
    AccountDbHelper dbHelper;

    public AccountDao(Context context) {
        this.dbHelper = new AccountDbHelper(context);
    }

    public final String getUsername(Integer id) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        // The id is bound as a string parameter, so a null id throws before the query runs.
        Cursor cursor = db.rawQuery("select username from ACCOUNT where id=?", new String[]{id.toString()});
        try {
            if (cursor.moveToFirst())
                return cursor.getString(cursor.getColumnIndex("username"));
            return null;
        } finally {
            cursor.close();
        }
    }

    public final void close() {
        dbHelper.getReadableDatabase().close();
    }
}
