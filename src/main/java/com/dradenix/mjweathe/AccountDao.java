package com.dradenix.mjweathe;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class AccountDao {
    AccountDbHelper dbHelper;

    public AccountDao(Context paramContext) {
        this.dbHelper = new AccountDbHelper(paramContext);
    }

    /**
     * Returns the username for the id, or null when no row matches. The id must not be null.
     */
    public final String getUsername(Integer paramInteger) {
        SQLiteDatabase localObject = this.dbHelper.getReadableDatabase();
        Cursor statement = localObject.rawQuery("select username from ACCOUNT where id=?", new String[]{paramInteger.toString()});
        try {
            if (statement.moveToFirst())
                return statement.getString(statement.getColumnIndex("username"));
            return null;
        } finally {
            statement.close();
        }
    }

    public final void close2() {
        dbHelper.getReadableDatabase().close();
    }
}
