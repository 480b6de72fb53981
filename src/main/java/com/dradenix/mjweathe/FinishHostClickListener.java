package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * Finishes the installer handler's activity, whichever button was pressed.
 */
final class FinishHostClickListener implements DialogInterface.OnClickListener
{
  private SkinInstallerHandler owner;
  
  FinishHostClickListener(SkinInstallerHandler paramSkinInstallerHandler)
  {
	    this.owner = paramSkinInstallerHandler;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.owner.activity.finish();      
  }
}
