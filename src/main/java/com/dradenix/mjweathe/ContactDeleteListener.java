/*
 * Handles the confirm button of a delete dialog: it removes every CONTACTS row whose number equals
 * the summary of the activity's selected preference, then rebuilds the share list from the
 * database.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ContactDeleteListener implements DialogInterface.OnClickListener {
	ContactDeleteListener(CWShareSettingActivity cwShareSettingActivity,
			AccountDao accountDao) {
		owner = cwShareSettingActivity;
		this.accountDao = accountDao;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The summary text is the phone number, so all rows sharing that number are deleted, not
		// just one.
		String number = owner.selectedPref.getSummary().toString();
		accountDao.dbHelper.getReadableDatabase().execSQL("delete from CONTACTS where number=?", new Object[] { number });
		// The category and accountItems are emptied before loadShareItems runs, so the reload
		// starts from an empty list.
		owner.m_PreferenceCategoryShare.removeAll();
		owner.accountItems.clear();
		owner.loadShareItems();
		accountDao.close();
	}

	private AccountDao accountDao;
	private CWShareSettingActivity owner;
}
