/*
 * Handler for the skin detail screen that turns numbered messages into UI work: progress and alert
 * dialogs, vote and comment requests, banner images and saved rating updates. It runs on the
 * looper of the thread that created it. It shares state with the activity through its fields:
 * progressDialog, requestUrl, skinInfo, myScore, myComment, bannerLayout and adapter. Cases 101,
 * 102, 105 and 108 dismiss any progress dialog first, and every alert is non-cancelable, so only
 * its buttons close it. Cases 122 and 123 save a score and comment pair to a text file and then
 * refresh the list adapter.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

/**
 * Handler for the skin detail screen; each message code picks a dialog, a network request or a
 * view update.
 */
final class InstalledSkinDetailHandler extends Handler {

	/**
	 * This is the screen whose fields every case reads and writes, fixed for the handler's
	 * lifetime.
	 */
	final COSDSkinDownloadDetailActivity activity;
	InstalledSkinDetailHandler(COSDSkinDownloadDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Unknown codes match no case and do nothing. Cases 100, 103, 109 and 123 cast msg.obj, so
	 * senders must put a String there, or a List for 123.
	 */
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			// Each 100 message creates a new ProgressDialog and replaces the reference; msg.obj
			// must be a String.
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setMessage((String) msg.obj);
			activity.progressDialog.setIndeterminate(true);
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();
			break;

		case 101:
			// The null check covers an error that arrives before any progress dialog was shown.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			// The load error alert closes only through its OK button, whose FlagClickListener
			// receives this handler.
			new AlertDialog.Builder(activity).setCancelable(false).setIcon(R.drawable.alert_dialog_icon).setTitle(
					R.string.dialog_title).setMessage(
					activity.getResources().getString(R.string.loaderror)).setPositiveButton(R.string.ok,
					new FlagClickListener(this)).create().show();
			break;
			
		case 102:
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();					
				}
				// A rating failure shows the ratingerror text, and its OK button goes to
				// ReloadAndFinishListener instead.
				new AlertDialog.Builder(activity).setCancelable(false).setIcon(R.drawable.alert_dialog_icon).setTitle(
						R.string.dialog_title).setMessage(
						activity.getResources().getString(R.string.ratingerror)).setPositiveButton(R.string.ok,
								new ReloadAndFinishListener(this)).create().show();
				break;			
	
		// Unlike 101 and 102, this case leaves any progress dialog open; msg.obj is the message
		// text.
		case 103:
				new AlertDialog.Builder(activity).setCancelable(false).setIcon(R.drawable.alert_dialog_icon).setTitle(
						R.string.dialog_title).setMessage(
						(String) msg.obj).setPositiveButton(R.string.ok,
								new EnableFlagClickListener(this)).create().show();
				break;						
		case 104:
			// The vote uses the score and comment stored by RatingSubmitListener. Only the comment
			// is encoded; the ids and score are appended as they are.
			if(AppUtils.isNetworkAvailable(activity))
			{
				activity.requestUrl = "http://c.skinserver.example/skin/SkinVote?Platform=1&Version="
					+ activity.prefs.version + "&UserID=" + activity.prefs.getMemberId() + "&SkinID="
					+ activity.skinInfo.getSkinId() + "&Score=" + activity.skinInfo.getScore() + "&Content="
					+ Uri.encode(activity.skinInfo.getComment(), "utf-8");		
					// The vote runs on its own thread with the URL just built; this handler only
					// starts it.
					new SkinVoteThread(activity,activity.requestUrl).start();
			}
			else
			{
				// Without a network no request is built, and requestUrl keeps its previous value.
				Toast.makeText(activity, R.string.webservererror, Toast.LENGTH_SHORT).show();			
			}
			break;
			
		case 105:
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();					
			}
			// getText keeps any styling in the ratingerror1 resource; OK goes to
			// FinishClickListener.
			new AlertDialog.Builder(activity).setCancelable(false).setIcon(R.drawable.alert_dialog_icon).setTitle(
					R.string.dialog_title).setMessage(
							activity.getResources().getText(R.string.ratingerror1)).setPositiveButton(R.string.ok,
									new FinishClickListener(this)).create().show();
			break;			
		case 106:
			// Without a network this returns silently, unlike 104, which shows a toast.
			if (!AppUtils.isNetworkAvailable(activity))
				return;
			
			activity.requestUrl = "http://c.skinserver.example/skin/SkinCommentOneSelf?Platform=1&Version="
					+ activity.prefs.version
					+ "&UserID="
					+ activity.prefs.getMemberId()
					+ "&SkinID="
					+ activity.skinInfo.getSkinId();		
    		// The thread is kept on the activity so it can be reached later.
    		activity.commentThread = new CommentsThread(activity,activity.requestUrl);
			activity.commentThread.start();	
				
				break;
		case 108:
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			// A two-button confirmation: OK goes to DeleteSkinConfirmListener and Cancel to
			// DeleteSkinCancelListener. Back and outside taps cannot dismiss it.
			AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false).setTitle(R.string.dialog_title)
					.setMessage(R.string.sns3).setPositiveButton(R.string.ok, new DeleteSkinConfirmListener(this))
					.setNegativeButton(R.string.cancel, new DeleteSkinCancelListener(this)).create();
			dialog.show();
			break;
		case 109:
			// msg.obj is an image file path; arg1 picks the height. A width of 480 gives a
			// 432-wide image, 142 high for 1 or 289 high for 2. Other arg1 values add nothing.
			if (msg.arg1 == 1) {

				// Each 109 message adds one more image view to bannerLayout, so repeated messages
				// stack images rather than replace them.
				ImageView imageView = new ImageView(activity);
				imageView.setPadding(0, 8, 0, 0);
				imageView.setImageBitmap(BitmapFactory.decodeFile((String) msg.obj));
				activity.bannerLayout.addView(imageView, new android.widget.LinearLayout.LayoutParams((int) (activity.screenWidth * 0.9F), (int) (activity.screenWidth
						* 0.9F * 0.33F)));

			}
			if (msg.arg1 == 2) {

				ImageView imageView = new ImageView(activity);
				imageView.setPadding(0, 8, 0, 0);
				imageView.setImageBitmap(BitmapFactory.decodeFile((String) msg.obj));
				activity.bannerLayout.addView(imageView, new android.widget.LinearLayout.LayoutParams((int) (activity.screenWidth * 0.9F), (int) (activity.screenWidth
						* 0.9F * 0.67F)));
				
			}
			break;

		case 122:
			// Stored as "score|comment" in a text file named after dirPathName; case 123 writes
			// the same format.
			COSDSkinDownloadDetailActivity.writeTextFile(activity.skinInfo.getScore() + "|" + activity.skinInfo.getComment(), activity.skinDir
					+ "/" + activity.dirPathName + ".txt");

			// myScore and myComment are set after the file write, so they match what was saved.
			activity.myScore = activity.skinInfo.getScore();
			activity.myComment = activity.skinInfo.getComment();
			// The toast labels arg1 as a code and obj as content. obj is concatenated as a string,
			// so any type works and null prints as "null".
			Toast.makeText(activity,"提示码:"+ msg.arg1+"  提示内容:"+ msg.obj,
					Toast.LENGTH_LONG).show();		
			// notifyDataSetChanged makes the list redraw with the values just saved.
			activity.adapter.notifyDataSetChanged();
			break;

		case 123:
			List updates = (List) msg.obj;
			// Only the first element is used, so the list must be non-empty; the saved names
			// change only when statusCode is null.
			if (((COSDSkinInfo) updates.get(0)).getStatusCode() == null) {
				activity.myComment = ((COSDSkinInfo) updates.get(0)).getComment();
				activity.myScore = ((COSDSkinInfo) updates.get(0)).getScore();
				COSDSkinDownloadDetailActivity.writeTextFile(activity.myScore + "|" + activity.myComment, activity.skinDir
						+ "/" + activity.dirPathName + ".txt");
			}

			// The list is refreshed even when statusCode is set and nothing was changed.
			activity.adapter.notifyDataSetChanged();
			break;
		}
	}

}
