/*
 * Opens the SQLite file share_account.db at schema version 1 and, on the first open only, creates
 * the ACCOUNT and CONTACTS tables. Callers such as the share service then query those tables
 * directly through the helper's readable database.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The share database: ACCOUNT holds the weibo accounts (available is 1 or 0), CONTACTS the SMS
 * contacts, whose id is the contact's row in the contacts list when it was saved.
 */
final class AccountDbHelper extends SQLiteOpenHelper {

	AccountDbHelper(Context context) {
		super(context, "share_account.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table ACCOUNT (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT, shareAccountType TEXT, available INTEGER)");
		db.execSQL("create table CONTACTS (id INTEGER, name TEXT, number TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
