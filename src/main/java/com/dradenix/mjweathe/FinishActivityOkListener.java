/*
 * Behaves like the click listener: any click on its button calls finish() on the loader owned by
 * the given SkinSDCardLoaderHandler.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class FinishActivityOkListener implements DialogInterface.OnClickListener
{
  private SkinSDCardLoaderHandler owner;
  
  FinishActivityOkListener(SkinSDCardLoaderHandler handler)
  {
	    this.owner = handler;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.owner.loader.finish();
  }
}
