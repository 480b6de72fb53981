/*
 * Calls finish() on the loader held by its SkinSDCardLoaderHandler whenever the dialog button is
 * clicked, whichever button it is.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener
{
  private SkinSDCardLoaderHandler owner;
  
  FinishActivityClickListener(SkinSDCardLoaderHandler handler)
  {
	    this.owner = handler;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.owner.loader.finish();
  }
}
