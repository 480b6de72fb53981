/*
 * Lets the user set the label and action of each widget shortcut slot: slots 1 to 3 are shared,
 * slots 1 to 3 also have 4x2 variants, and slot 2 has a 4x1 variant. onCreate copies each slot's
 * label from WidgetPrefs into an EditText and its command into a String field, then wires each
 * button to a listener that takes this activity. The static helpers build two parallel arrays of
 * labels and commands and show them as a single-choice dialog. saveSettings writes every field
 * back, and only the Back key calls it.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

public class CCustomLoaderActivity extends Activity {

	/**
	 * Passed as the flags argument of queryIntentActivities; zero asks for no extra matching
	 * options.
	 */
	int queryFlags = 0;
	/**
	 * Number of built-in entries at the head of labels and values. The copy loop starts at this
	 * index, so it must equal the count of fixed assignments below.
	 */
	int defaultItemCount = 5;
	/**
	 * Commands have the form "kind|target" and are read from WidgetPrefs in onCreate. The 4x2 and
	 * 4x1 fields hold the per-layout variants.
	 */
	String slot1Command = "";
	String slot2Command = "";
	String slot3Command = "";
	String slot1Command4x2 = "";
	String slot2Command4x2 = "";
	String slot3Command4x2 = "";
	String slot2Command4x1 = "";
	EditText slot1Text;
	EditText slot2Text;
	EditText slot3Text;
	EditText slot1Text4x2;
	EditText slot2Text4x2;
	EditText slot2Text4x1;
	EditText slot3Text4x2;
	Dialog dialog;
	int editingSlot;
	int choiceIndex;
	/**
	 * Parallel to labels: the entry at index i is the command for the row labelled labels[i].
	 */
	CharSequence[] values;
	CharSequence[] labels;
	private WidgetPrefs widgetPrefs;

	// Fills the choice lists with the built-in actions followed by all launcher activities
	static void loadLauncherApps(CCustomLoaderActivity activity) {
		PackageManager packageManager = activity.getPackageManager();
		Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
		launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = packageManager.queryIntentActivities(launcherIntent, activity.queryFlags);
		// Both arrays hold the built-in entries plus one entry per launcher activity. For example,
		// 20 apps give 25 entries: indices 0 to 4 are built-in and 5 to 24 are apps.
		activity.labels = new CharSequence[apps.size() + activity.defaultItemCount];
		activity.values = new CharSequence[apps.size() + activity.defaultItemCount];
		activity.labels[0] = "\u672a\u8bbe\u5b9a";
		// Built-in commands repeat their keyword on both sides of the bar, so they have the same
		// two-part shape as the app entries.
		activity.values[0] = "none|none";
		activity.labels[1] = "\u66f4\u65b0\u5929\u6c14";
		activity.values[1] = "updatenow|updatenow";
		activity.labels[2] = "\u8bed\u97f3\u64ad\u62a5";
		activity.values[2] = "voice|voice";
		activity.labels[3] = "\u6674\u5929\u5feb\u6377\u4e5d\u5bab\u683c";
		activity.values[3] = "9grid|9grid";
		activity.labels[4] = "\u9ed8\u8ba4\u8bbe\u7f6e";
		activity.values[4] = "default|default";
		// Subtracting defaultItemCount maps an array index back to the app list. For example,
		// index 5 reads apps.get(0).
		for (int index = activity.defaultItemCount; index < activity.labels.length; index++) {
			ResolveInfo info = apps.get(index - activity.defaultItemCount);
			CharSequence label = info.loadLabel(packageManager);
			activity.labels[index] = label;
			// An app command is its package name and activity class name joined by a bar.
			String command = info.activityInfo.packageName + "|" + info.activityInfo.name;
			activity.values[index] = command;
		}
	}

	/**
	 * selectedIndex is the row shown as checked. The rows come from labels, so loadLauncherApps
	 * must run first. The built dialog is kept in activity.dialog.
	 */
	static void showAppChoiceDialog(CCustomLoaderActivity activity, int selectedIndex) {
		activity.dialog = new AlertDialog.Builder(activity).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.custom_loader_choose_app)
				.setSingleChoiceItems(activity.labels, selectedIndex, new ChoiceSelectListener(activity))
				.setPositiveButton(R.string.ok, new CustomLoaderOptionListener(activity))
				.setNegativeButton(R.string.cancel, new EmptyClickListener(activity)).show();
	}

	@Override
	public void onCreate(Bundle instance) {
		super.onCreate(instance);
		setContentView(R.layout.custom_loader_selection_screen);
		Button slot1Button = (Button) findViewById(R.id.buttonSlot1);
		Button slot2Button = (Button) findViewById(R.id.buttonSlot2);
		Button slot3Button = (Button) findViewById(R.id.buttonSlot3);
		Button buttonSlot5 = (Button) findViewById(R.id.buttonSlot5);
		Button buttonSlot7 = (Button) findViewById(R.id.buttonSlot7);
		Button buttonSlot8 = (Button) findViewById(R.id.buttonSlot8);
		Button buttonSlot6 = (Button) findViewById(R.id.buttonSlot6);
		slot1Text = (EditText) findViewById(R.id.textLabelSlot1);
		slot2Text = (EditText) findViewById(R.id.textLabelSlot2);
		slot3Text = (EditText) findViewById(R.id.textLabelSlot3);
		slot1Text4x2 = (EditText) findViewById(R.id.textLabelSlot1_4x2);
		slot2Text4x2 = (EditText) findViewById(R.id.textLabelSlot2_4x2);
		slot2Text4x1 = (EditText) findViewById(R.id.textLabelSlot2_4x1);
		slot3Text4x2 = (EditText) findViewById(R.id.textLabelSlot3_4x2);

		// Opens the same private preferences file that the other settings screens wrap in
		// WidgetPrefs.
		SharedPreferences prefs = getSharedPreferences(WeatherInfoConfig.infoKey, Context.MODE_PRIVATE);
		widgetPrefs = new WidgetPrefs(prefs);
		slot1Text.setText(widgetPrefs.getSlotText(1));
		slot2Text.setText(widgetPrefs.getSlotText(2));
		slot3Text.setText(widgetPrefs.getSlotText(3));
		slot1Command = widgetPrefs.getSlotCommand(1);
		slot2Command = widgetPrefs.getSlotCommand(2);
		slot3Command = widgetPrefs.getSlotCommand(3);
		// Layout variants are read with the layout name as an extra key part. Only slot 2 has a
		// 4x1 variant.
		slot1Text4x2.setText(widgetPrefs.getSlotTextForLayout(1, "4x2"));
		slot2Text4x2.setText(widgetPrefs.getSlotTextForLayout(2, "4x2"));
		slot2Text4x1.setText(widgetPrefs.getSlotTextForLayout(2, "4x1"));
		slot3Text4x2.setText(widgetPrefs.getSlotTextForLayout(3, "4x2"));
		slot1Command4x2 = widgetPrefs.getSlotCommandForLayout(1, "4x2");
		slot2Command4x2 = widgetPrefs.getSlotCommandForLayout(2, "4x2");
		slot3Command4x2 = widgetPrefs.getSlotCommandForLayout(3, "4x2");
		slot2Command4x1 = widgetPrefs.getSlotCommandForLayout(2, "4x1");

		// Button ids and listener numbers do not match one for one: buttonSlot5 gets Slot4,
		// buttonSlot7 gets Slot5 and buttonSlot8 gets Slot7. Check both sides when changing this
		// wiring.
		slot1Button.setOnClickListener(new CustomLoaderSlot1Listener(this));
		slot2Button.setOnClickListener(new CustomLoaderSlot2Listener(this));
		slot3Button.setOnClickListener(new CustomLoaderSlot3Listener(this));
		buttonSlot5.setOnClickListener(new CustomLoaderSlot4Listener(this));
		buttonSlot7.setOnClickListener(new CustomLoaderSlot5Listener(this));
		buttonSlot8.setOnClickListener(new CustomLoaderSlot7Listener(this));
		buttonSlot6.setOnClickListener(new CustomLoaderSlot6Listener(this));
	}

	/**
	 * Stores the current text of each EditText and the current command fields. The setters take
	 * the value first, then the slot, then the layout, which is the reverse of the getters.
	 */
	final void saveSettings() {
		widgetPrefs.setSlotText(this.slot1Text.getText().toString(), 1);
		widgetPrefs.setSlotText(this.slot2Text.getText().toString(), 2);
		widgetPrefs.setSlotText(this.slot3Text.getText().toString(), 3);
		widgetPrefs.setSlotCommand(slot1Command, 1);
		widgetPrefs.setSlotCommand(slot2Command, 2);
		widgetPrefs.setSlotCommand(slot3Command, 3);
		widgetPrefs.setSlotTextForLayout(slot1Text4x2.getText().toString(), 1,
				"4x2");
		widgetPrefs.setSlotTextForLayout(slot2Text4x2.getText().toString(), 2,
				"4x2");
		widgetPrefs.setSlotTextForLayout(slot2Text4x1.getText().toString(), 2,
				"4x1");
		widgetPrefs.setSlotTextForLayout(slot3Text4x2.getText().toString(), 3,
				"4x2");
		widgetPrefs.setSlotCommandForLayout(slot1Command4x2, 1, "4x2");
		widgetPrefs.setSlotCommandForLayout(slot2Command4x2, 2, "4x2");
		widgetPrefs.setSlotCommandForLayout(slot3Command4x2, 3, "4x2");
		widgetPrefs.setSlotCommandForLayout(slot2Command4x1, 2, "4x1");
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Settings are saved before super handles Back. Leaving the screen any other way keeps
		// edits unsaved, because no other lifecycle method is overridden.
		case KeyEvent.KEYCODE_BACK: {
			saveSettings();
		}
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does a linear search of values. checkString must be non-null and values must already be
	 * filled.
	 */
	public final int indexOfValue(String checkString) {
		for (int i = 0; i < values.length; i++) {

			if (checkString.equals(values[i]))
				return i;
		}
		// An unknown command falls back to index 0, the "none|none" entry. As a result the dialog
		// preselects the unset choice.
		return 0;
	}
}
