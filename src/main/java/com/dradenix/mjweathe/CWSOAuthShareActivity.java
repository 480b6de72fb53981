/*
 * Fills the form from the "contents" and "status" extras, then sends every click through onClick.
 * The button label also tells which mode the screen is in. submit reads the edited fields and
 * passes channel, label, name, password and text to a ShareAccountTask while a progress dialog
 * shows. loadScreenshot and clearScreenshot set the flag that decides whether the screenshot goes
 * with the text.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binds a weibo account and shares the weather text through it. The extra "status" is
 * "0|<channel>" for a new account, whose button "保存" has the name and password checked and
 * then saved, or "1|<ACCOUNT id>" for a saved account, whose button "分享" sends the text
 * ("contents"), with the screenshot while the check box is ticked. ShareAccountTask does the
 * work and sets the screen from its result; the button "关闭" closes it.
 */
public class CWSOAuthShareActivity extends Activity implements View.OnClickListener {

	/**
	 * Set from the application context on every onCreate and static, so all instances share it.
	 * The cast needs the application object to be a CShareData.
	 */
	static CShareData shareData;
	/** Failed logins; at the third the account is marked unavailable. */
	static int failedLoginCount = 0;

	/**
	 * Text from the "contents" extra. It is the fifth value passed to ShareAccountTask and is null
	 * if the extra is absent.
	 */
	private String contents;

	EditText usernameInput;
	EditText passwordInput;
	Button submitButton;
	TextView messageView;
	CheckBox shareCheckBox;
	ImageView screenshotView;
	ProgressDialog progressDialog;

	String username = "";
	String password = "";
	String channel = "";
	/** ACCOUNT.available of this account. */
	boolean accountAvailable = true;
	/** The screenshot is shown and goes with the text. */
	boolean screenshotLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("微博分享");
		setContentView(R.layout.cws_oauth_share);
		shareData = (CShareData) getApplicationContext();

		usernameInput = (EditText) findViewById(R.id.cws_oauth_username);
		passwordInput = (EditText) findViewById(R.id.cws_oauth_password);
		messageView = (TextView) findViewById(R.id.cws_oauth_message);
		shareCheckBox = (CheckBox) findViewById(R.id.cws_oauth_share_check);
		screenshotView = (ImageView) findViewById(R.id.cws_oauth_screenshot);
		submitButton = (Button) findViewById(R.id.cws_oauth_submit);

		// The launching intent must carry extras, because getExtras returns null otherwise and the
		// reads below then throw.
		Bundle extras = getIntent().getExtras();
		contents = extras.getString("contents");
		// "0|CHANNEL_SINA" or "1|7"
		String[] status = extras.getString("status").split("\\|");

		// Ticked by default, so the screenshot that a successful save loads goes with the text.
		shareCheckBox.setChecked(true);
		// The listener is attached after setChecked(true), so the default tick does not reach it.
		shareCheckBox.setOnCheckedChangeListener(new ShareToggleListener(this));
		submitButton.setOnClickListener(this);
		screenshotView.setOnClickListener(this);

		// Any first part other than "0" is taken as a saved account, so status[1] must then parse
		// as an integer or Integer.valueOf throws.
		if ("0".equals(status[0])) {
			channel = status[1];
			submitButton.setText("保存");
			// loadScreenshot is not called in save mode, so screenshotLoaded stays false.
			shareCheckBox.setVisibility(View.GONE);
		} else {
			Integer accountId = Integer.valueOf(status[1]);
			AccountDao accountDao = new AccountDao(this);
			username = accountDao.getUsername(accountId);
			// Columns are read by position: 0 is the password, 1 is shareAccountType used as the
			// channel, 2 is available. If no row matches the id, password and channel stay empty
			// and accountAvailable stays true.
			Cursor cursor = accountDao.dbHelper.getReadableDatabase().rawQuery(
					"select password, shareAccountType, available from ACCOUNT where id=?",
					new String[] { accountId.toString() });
			if (cursor.moveToFirst()) {
				password = cursor.getString(0);
				channel = cursor.getString(1);
				accountAvailable = cursor.getInt(2) != 0;
			}
			cursor.close();
			accountDao.close();

			usernameInput.setText(username);
			passwordInput.setText(password);
			submitButton.setText("分享");
			shareCheckBox.setText(R.string.send_entry);
			loadScreenshot();
		}
	}

	/**
	 * Only the label "关闭" closes the screen; "保存" and "分享" both submit.
	 */
	public void onClick(View view) {
		if (view == screenshotView) {
			// The preview opens the screenshot at full size.
			startActivity(new Intent(this, CScreenShotActivity.class));
		} else if ("关闭".equals(submitButton.getText().toString())) {
			finish();
		} else {
			submit();
		}
	}

	/**
	 * Sends the name and password, and for "分享" the text, through ShareAccountTask.
	 */
	final void submit() {
		// Read at click time, so any edits to the loaded name or password are what gets sent.
		username = usernameInput.getText().toString();
		password = passwordInput.getText().toString();
		progressDialog = ProgressDialog.show(this, null, "正在连接，请稍候...");
		// The cast to Object[] passes the array as the varargs array itself rather than as one
		// element. The label goes second, so one call serves both 保存 and 分享.
		new ShareAccountTask(this).execute((Object[]) new String[] { channel,
				submitButton.getText().toString(), username, password, contents });
	}

	/**
	 * Shows the screenshot files/temp.jpg; it is sent only when there is one.
	 */
	final void loadScreenshot() {
		// decodeFile returns null when the file is missing or cannot be decoded, and
		// setImageBitmap(null) then clears the preview.
		Bitmap screenshot = BitmapFactory.decodeFile(getFileStreamPath("temp.jpg").getPath());
		screenshotView.setImageBitmap(screenshot);
		screenshotLoaded = (screenshot != null);
	}

	/**
	 * The text goes alone.
	 */
	final void clearScreenshot() {
		// Only the flag changes; the preview still shows the image.
		screenshotLoaded = false;
	}
}
