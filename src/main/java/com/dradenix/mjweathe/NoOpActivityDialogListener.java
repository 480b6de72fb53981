/*
 * Click listener that ignores clicks; it keeps a SkinSDCardLoaderHandler reference but takes no
 * action with it.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class NoOpActivityDialogListener implements DialogInterface.OnClickListener
{
  private SkinSDCardLoaderHandler owner;
  
  NoOpActivityDialogListener(SkinSDCardLoaderHandler handler)
  {
	    this.owner = handler;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    // No implementation
  }
}
