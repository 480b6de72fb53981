/*
 * Collects a star rating and an optional comment from a dialog and stores both on the activity's
 * skin info. An accepted rating is passed on as message 104 to the activity's UI handler.
 * Otherwise a toast explains why the rating was rejected.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

final class RatingSubmitListener implements DialogInterface.OnClickListener {

	private COSDSkinDownloadDetailActivity activity;
	private RatingBar ratingBar;
	private EditText commentText;

	RatingSubmitListener(COSDSkinDownloadDetailActivity activity, RatingBar ratingBar, EditText commentText) {
		this.activity = activity;
		this.ratingBar = ratingBar;
		this.commentText = commentText;
	}

	public final void onClick(DialogInterface dialog, int which) {

			// Fractional stars are truncated, so 3.5 becomes "3" and anything below 1 becomes "0".
			String score = String.valueOf((int) ratingBar.getRating());
			String comment = commentText.getText().toString().trim();
			// A blank comment gets a default text for scores 1 to 5; a score of 0 leaves it blank.
			if (comment.equals("")) {
				switch (Integer.parseInt(score)) {
				case 1:
					comment = activity.getResources().getString(R.string.rate1);
					break;
				case 2:
					comment = activity.getResources().getString(R.string.rate2);
					break;
				case 3:
					comment = activity.getResources().getString(R.string.rate3);
					break;
				case 4:
					comment = activity.getResources().getString(R.string.rate4);
					break;
				case 5:
					comment = activity.getResources().getString(R.string.rate5);
					break;
				}
			}
			// The values are stored before they are checked, so a rejected rating still overwrites
			// them.
			activity.skinInfo.setScore(score);
			activity.skinInfo.setComment(comment);

			if (activity.infoLoaded && !score.equals("0")) {
				Message msg = activity.uiHandler.obtainMessage(104);
				activity.uiHandler.sendMessage(msg);

			} else {
				// Position 0 is checked first, then a zero score; the last toast covers info that
				// has not loaded yet.
				if (activity.position == 0) {
					Toast.makeText(activity, activity.getResources().getString(R.string.rateerror1),
							Toast.LENGTH_SHORT).show();
				} else {
					if (score.equals("0")) {
						Toast.makeText(activity, activity.getResources().getString(R.string.rateerror2),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, activity.getResources().getString(R.string.rateerror3),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}

}
