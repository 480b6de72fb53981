package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ContactDeleteListener implements DialogInterface.OnClickListener {
	ContactDeleteListener(CWShareSettingActivity cwShareSettingActivity,
			AccountDao accountDao) {
		owner = cwShareSettingActivity;
		helper = accountDao;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String deletenumber = owner.selectedPref.getSummary().toString();
		AccountDao accountdao = helper;
		String sql ="delete from CONTACTS where number=?";
		(accountdao.dbHelper.getReadableDatabase()).execSQL(sql, new Object[] { deletenumber });
		owner.m_PreferenceCategoryShare.removeAll();
		owner.list.clear();
		owner.loadShareItems();
		helper.close2();
	}

	private AccountDao helper;
	private CWShareSettingActivity owner;
}
