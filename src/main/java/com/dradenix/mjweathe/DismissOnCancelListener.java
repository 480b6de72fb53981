/*
 * Cancel listener that dismisses the cancelled dialog and changes nothing else.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener 
{
     private MessageDialog owner;
     
     DismissOnCancelListener(MessageDialog owner) 
     {
    	 this.owner = owner;
     }
     
     public final void onCancel(DialogInterface dialog) 
     {
    	 dialog.dismiss();
     }
}
