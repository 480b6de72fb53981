package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * Finishes the owning handler's loader activity, whichever button fired.
 */
final class FinishActivityClickListener implements DialogInterface.OnClickListener
{
  private SkinSDCardLoaderHandler owner;
  
  FinishActivityClickListener(SkinSDCardLoaderHandler paramSkinSDCardLoaderHandler)
  {
	    this.owner = paramSkinSDCardLoaderHandler;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.owner.loader.finish();
  }
}
