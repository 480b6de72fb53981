/*
 * The click body is empty, so the dialog button using it only closes the dialog, and the stored
 * activity is never used.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * Dialog click listener bound to the COSDSkinDownloadDetailActivity passed to its constructor.
 */
final class RatingCancelListener implements DialogInterface.OnClickListener
{
  private COSDSkinDownloadDetailActivity activity = null;
  RatingCancelListener(final COSDSkinDownloadDetailActivity activity)
  {
    this.activity = activity;
  }
  public final void onClick(final DialogInterface dialog, final int which)
  {
  }
}
