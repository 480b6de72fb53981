/*
 * Abstract base without methods; package code sets and reads the two package-private fields
 * directly.
 */
package com.dradenix.mjweathe;

import android.app.Activity;

/**
 * What the buttons of a prompt need: the activity that shows it (FinishOnClickListener closes it)
 * and the action of the positive button (InvokeOnClickListener runs it).
 */
abstract class DialogHolder {
	Activity activity;
	RequestInvoker invoker;
}
