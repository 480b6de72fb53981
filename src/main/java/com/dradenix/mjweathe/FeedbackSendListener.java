/*
 * Dialog button listener that reads two text fields from the feedback view and joins them into one
 * string. It then posts that string to the owning dialog's handler as message 110, so whatever
 * handles 110 runs on the handler's thread rather than here.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

final class FeedbackSendListener implements DialogInterface.OnClickListener
{
	private View view;
	private MessageDialog owner;
	
	FeedbackSendListener(MessageDialog dialog, View v)
	{
		owner = dialog;
		view = v;
	}
		
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		 // The view's city_name_edit field is read as the suggestion and district_name_edit as the
		 // contact; typing "a" and "b" gives "a b".
		 EditText suggestionEdit = (EditText)view.findViewById(R.id.city_name_edit);
		 EditText contactEdit = (EditText)view.findViewById(R.id.district_name_edit);
		 
		 // Suggestion and contact are joined with a space. Both blank leaves the space alone, which the
		 // receiver of 110 answers with its request for text.
		 String feedback = suggestionEdit.getText().toString() + " " + contactEdit.getText().toString();
		 
			 // what 110 carries the combined text in obj.
			 Message msg = owner.handler.obtainMessage(110);
			 msg.obj = feedback;
			 owner.handler.sendMessage(msg);
	 }
}
