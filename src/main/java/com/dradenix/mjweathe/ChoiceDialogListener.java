/*
 * Turns a choice in a three-item list into an action for one page. Items 0 and 1 post messages to
 * owner.handler, item 2 opens the delete dialog, and any other item does nothing.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class ChoiceDialogListener implements DialogInterface.OnClickListener
{
	private int what;
   	private int page;
   	private MessageDialog owner;
   	
   	/**
   	 * what is fixed at 105. page is passed on as arg1 of every message sent.
   	 */
   	ChoiceDialogListener(MessageDialog dialog, int page)
   	{
   		owner = dialog;
   		
   		what = 105;
   		this.page = page;
   	}
   	
   	public final void onClick(DialogInterface dialog, int item)
   	{
		switch(item)
		{
		case 0:

   	    	Message msg0 = owner.handler.obtainMessage(what);
   	    	msg0.arg1 = page;
   	    	// arg2 is set to 1 only on the item-0 message; the what 120 message leaves arg2 at 0.
   	    	msg0.arg2 = 1;
   	    	
   	    	owner.handler.sendMessage(msg0);

   	    	break;
   		case 1:
   			
   	    	Message msg1 = owner.handler.obtainMessage(120);
   	    	msg1.arg1 = page;
   	    	
   			owner.handler.sendMessage(msg1);
   			
   			break;
   			
   		case 2:
   			
   			owner.showDeleteCityDialog(page);
   			
   			break;
		}
	}
}
