/*
 * On any dialog button click, closes the CWSContactsActivity database and then finishes the
 * activity, so the database is closed first.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final  class ContactsCloseClickListener implements DialogInterface.OnClickListener	{
    private CWSContactsActivity m_Activity;

    ContactsCloseClickListener(final CWSContactsActivity activity)
    {
        m_Activity = activity;
    }

	public final void onClick(DialogInterface dialog, int which)	{
		m_Activity.database.close();
		m_Activity.finish();
	}
}
