package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * Finishes the owning handler's loader activity on any button press.
 */
final class FinishActivityOkListener implements DialogInterface.OnClickListener
{
  private SkinSDCardLoaderHandler owner;
  
  FinishActivityOkListener(SkinSDCardLoaderHandler paramSkinSDCardLoaderHandler)
  {
	    this.owner = paramSkinSDCardLoaderHandler;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.owner.loader.finish();
  }
}
