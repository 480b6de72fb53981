/*
 * Deletes the selected account row when the dialog button is clicked, then empties and reloads the
 * activity's account list and closes the DAO.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class AccountDeleteListener implements DialogInterface.OnClickListener
{
	private CWShareSettingActivity activity;
	private AccountDao accountDao;
	
	AccountDeleteListener(CWShareSettingActivity activity, AccountDao accountDao)
	{
		this.activity = activity;
		this.accountDao = accountDao;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// A non-numeric preference key throws NumberFormatException before any row is deleted.
		Integer accountId = Integer.parseInt(activity.selectedPref.getKey());
		accountDao.dbHelper.getWritableDatabase().execSQL("delete from ACCOUNT where id=?", new String[]{accountId.toString()});
		activity.m_PreferenceCategoryShare.removeAll();
		activity.accountItems.clear();
		activity.loadShareItems();
		accountDao.close();
	}
}
