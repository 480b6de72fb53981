package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * Button handler with no action, so a press gets only the dialog's default handling.
 */
final class NoOpActivityDialogListener implements DialogInterface.OnClickListener
{
  private SkinSDCardLoaderHandler owner;
  
  NoOpActivityDialogListener(SkinSDCardLoaderHandler paramSkinSDCardLoaderHandler)
  {
	    this.owner = paramSkinSDCardLoaderHandler;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // No implementation
  }
}
