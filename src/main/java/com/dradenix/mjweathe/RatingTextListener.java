/*
 * Keeps a text label in step with a rating bar, writing the rating and a points suffix string
 * resource on every change, whether the user made it or not.
 */
package com.dradenix.mjweathe;

import android.widget.RatingBar;
import android.widget.TextView;

final class RatingTextListener implements RatingBar.OnRatingBarChangeListener
{	
	private TextView ratingLabel = null;
	
	private COSDSkinDownloadDetailActivity activity = null;
	
	RatingTextListener(final COSDSkinDownloadDetailActivity activity, final TextView ratingText)
	{
	  this.activity = activity;
	  this.ratingLabel = ratingText;
	}
  
	public final void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean fromUser)
	{
		// The int cast truncates, so 3.5 shows as 3.
		this.ratingLabel.setText((int) rating + this.activity.getResources().getString(R.string.rating_points));
	}
}
