/*
 * Click listener whose onClick is empty; it only records the SkinInstallerHandler passed to its
 * constructor.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener
{
  private SkinInstallerHandler owner;
  
  NoOpDialogListener(SkinInstallerHandler handler)
  {
	    this.owner = handler;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    // No implementation
  }
}
