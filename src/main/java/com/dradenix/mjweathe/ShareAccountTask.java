/*
 * Runs a share or account-save request for the share screen off the UI thread, then updates that
 * screen from the integer status it returns. doInBackground sends through WeiboApi only for the
 * sina channel and returns -1 for any other. The saving flag it sets is read later by
 * onPostExecute to pick the button label. onPostExecute maps each status to labels, message text
 * and visibility on the activity's views and dismisses the progress dialog. For statuses 1 and -2
 * it also writes to the ACCOUNT table through an AccountDao that is closed at the end.
 */
package com.dradenix.mjweathe;

import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;

final class ShareAccountTask extends AsyncTask {

	private CWSOAuthShareActivity activity;
	private boolean saving;

	ShareAccountTask(CWSOAuthShareActivity shareActivity) {
		activity = shareActivity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// params must really be a String[]. args[0] is the channel name and args[1] the mode
		// label. args[2] and args[3] go to every send, and args[4] is used only when no screenshot
		// is loaded.
		String[] args = (String[]) params;
		// Stays -1 when no branch sets a result, which onPostExecute shows as an unknown error.
		Integer result = -1;
		if (ShareChannel.CHANNEL_SINA.toString().equals(args[0])) {
			// Matches the label onPostExecute puts on the submit button after a rejected password
			// (-2). That path sends with code 201 and no text, and marks the task as saving.
			if ("保存".equals(args[1])) {
				saving = true;
				result = WeiboApi.sendWeibo(args[2], args[3], null,
								201, activity);
			} else {
				saving = false;
				// With a screenshot loaded, the text is rebuilt from the shared page data and the
				// forecast-day count stored in preferences. Integer.parseInt throws if that stored
				// value is not a number.
				if (activity.screenshotLoaded) {
					SharedPrefsStore prefsStore = new SharedPrefsStore(
							PreferenceManager.getDefaultSharedPreferences(
									activity));
					String text = CWSOAuthShareActivity.shareData.buildShareText(
							CWSOAuthShareActivity.shareData.currentPage,
							Integer.parseInt(prefsStore.getForecastWeatherDays())
					);
					result = WeiboApi.sendWeibo(args[2], args[3], text,
							204, activity);
				} else {
					result = WeiboApi.sendWeibo(args[2], args[3], args[4],
							202, activity);
				}
			}
		} else if (ShareChannel.CHANNEL_TENCENT.toString().equals(args[0])
				|| ShareChannel.CHANNEL_RENREN.toString().equals(args[0])
				|| ShareChannel.CHANNEL_KAIXIN.toString().equals(args[0])) {
			// other channels are not handled and yield -1, an unknown error
		}
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer statusCode = (Integer) result;
		AccountDao accountDao = new AccountDao(activity);
		switch (statusCode) {
			// -5 and -4 restore the typed credentials and keep the share label so the user can try
			// again. They differ only in the message.
			case -5:
				activity.usernameInput.setText(activity.username);
				activity.passwordInput.setText(activity.password);
				activity.submitButton.setText("分享");
				activity.messageView.setVisibility(View.VISIBLE);
				activity.messageView.setTextColor(Color.RED);
				activity.messageView.setText(R.string.message_timout);
				activity.progressDialog.dismiss();
				break;
			case -4:
				activity.usernameInput.setText(activity.username);
				activity.passwordInput.setText(activity.password);
				activity.submitButton.setText("分享");
				activity.messageView.setVisibility(View.VISIBLE);
				activity.messageView.setTextColor(Color.RED);
				activity.messageView.setText(R.string.message_network_error);
				activity.progressDialog.dismiss();
				break;
			// -3 switches to the close label, hides the checkbox and clears the screenshot, ending
			// the attempt.
			case -3:
				activity.usernameInput.setText(activity.username);
				activity.passwordInput.setText(activity.password);
				activity.submitButton.setText("关闭");
				activity.shareCheckBox.setVisibility(View.GONE);
				activity.messageView.setVisibility(View.VISIBLE);
				activity.messageView.setTextColor(Color.RED);
				activity.messageView.setText(R.string.message_account_refused);
				activity.screenshotView.setImageBitmap(null);
				activity.progressDialog.dismiss();
				break;
			case -2: {
				activity.usernameInput.setText(activity.username);
				// -2 blanks the password and focuses it for re-entry, and switches to the save
				// label.
				activity.passwordInput.setText("");
				activity.passwordInput.requestFocus();
				activity.submitButton.setText("保存");
				activity.shareCheckBox.setVisibility(View.GONE);
				activity.messageView.setVisibility(View.VISIBLE);
				activity.messageView.setTextColor(Color.RED);
				activity.messageView.setText(R.string.message_name_password);
				// failedLoginCount is static, so it counts across activity instances. The equality
				// test disables the account only at exactly the third failure, and later failures
				// do not repeat the update.
				CWSOAuthShareActivity.failedLoginCount++;
				// the account is disabled after the third failed login
				if (CWSOAuthShareActivity.failedLoginCount == 3) {
					activity.accountAvailable = false;
					accountDao.dbHelper.getWritableDatabase().execSQL("update ACCOUNT set available=? where username=? and shareAccountType=?",
							new Object[]{activity.accountAvailable, activity.username, activity.channel});
				}
				activity.screenshotView.setImageBitmap(null);
				activity.progressDialog.dismiss();
				break;
			}
			// -1 restores the label that matches the request: saving gets the save label with the
			// checkbox hidden, and sharing gets the share label with it shown.
			case -1:
				if (!saving) {
					activity.submitButton.setText("分享");
					activity.shareCheckBox.setVisibility(View.VISIBLE);
				} else {
					activity.submitButton.setText("保存");
					activity.shareCheckBox.setVisibility(View.GONE);
				}
				activity.usernameInput.setText(activity.username);
				activity.passwordInput.setText(activity.password);
				activity.messageView.setVisibility(View.VISIBLE);
				activity.messageView.setTextColor(Color.RED);
				activity.messageView.setText(R.string.message_unknown_error);
				activity.progressDialog.dismiss();
				break;
			// 1 loads the screenshot and stores the credentials. A count query decides between
			// inserting a new ACCOUNT row and updating the existing one.
			case 1: {
				activity.submitButton.setText("分享");
				activity.shareCheckBox.setVisibility(View.VISIBLE);
				activity.messageView.setVisibility(View.GONE);
				activity.shareCheckBox.setText(R.string.message_save_and_share);
				activity.loadScreenshot();
				String username = activity.username;
				String channel = activity.channel;
				Cursor cursor = accountDao.dbHelper.getReadableDatabase().rawQuery(
						"select count(*) from ACCOUNT where username=? and shareAccountType=?",
						new String[]{username, channel});
				cursor.moveToFirst();
				boolean exists = cursor.getLong(0) > 0L;
				cursor.close();
				if (!exists) {
					accountDao.dbHelper.getWritableDatabase().execSQL("insert into ACCOUNT (username,password,shareAccountType,available) values(?,?,?,?)",
							new Object[]{username, activity.password, channel, activity.accountAvailable});
				} else {
					// Marks an existing account available again, re-enabling one that earlier
					// failures had disabled.
					activity.accountAvailable = true;
					accountDao.dbHelper.getWritableDatabase().execSQL("update ACCOUNT set available=?, password=? where username=? and shareAccountType=?",
							new Object[]{activity.accountAvailable, activity.password, username, channel});
				}
				activity.usernameInput.setText(activity.username);
				activity.passwordInput.setText(activity.password);
				activity.progressDialog.dismiss();
				break;
			}
			// 2 shows the success message in white and switches to the close label.
			case 2:
				activity.submitButton.setText("关闭");
				activity.shareCheckBox.setVisibility(View.GONE);
				activity.messageView.setVisibility(View.VISIBLE);
				activity.messageView.setTextColor(Color.WHITE);
				activity.messageView.setText(R.string.message_share_success);
				activity.screenshotView.setImageBitmap(null);
				activity.progressDialog.dismiss();
				break;
			default:
				break;
		}
		// Runs after every status, including codes with no case, which change nothing else.
		accountDao.close();
	}
}
