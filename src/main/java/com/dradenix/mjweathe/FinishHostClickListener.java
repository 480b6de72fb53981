/*
 * On any dialog button click, calls finish() on the activity field of its SkinInstallerHandler;
 * the dialog and the button index are ignored.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class FinishHostClickListener implements DialogInterface.OnClickListener
{
  private SkinInstallerHandler owner;
  
  FinishHostClickListener(SkinInstallerHandler handler)
  {
	    this.owner = handler;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.owner.activity.finish();      
  }
}
