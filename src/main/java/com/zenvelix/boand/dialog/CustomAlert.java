/*
 * Wraps an AlertDialog.Builder that collects the message, title, icon and buttons until show turns
 * them into a dialog. Every constructor makes the dialog non-cancelable unless a subclass changes
 * that.
 */
package com.zenvelix.boand.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

public class CustomAlert {
	protected Context context;
	protected AlertDialog.Builder builder;
	protected Resources res;

	public CustomAlert(Context context, String msg) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setCancelable(false);
	}

	/**
	 * Here msg is a string resource id, resolved by the builder.
	 */
	public CustomAlert(Context context, int msg) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setCancelable(false);
	}

	public CustomAlert(Context context) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
	}

	public void setTitle(int title) {
		builder.setTitle(title);
	}

	public void setTitle(String title) {
		builder.setTitle(title);
	}

	public void setIcon(int icon) {
		builder.setIcon(icon);
	}

	public void setPositiveButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
	}

	public void setNegativeButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(text, listener);
	}

	/**
	 * Each call creates a new AlertDialog from the builder's current settings, so the same alert
	 * can be shown again and picks up any setter called in between.
	 */
	public void show() {
		AlertDialog alert = builder.create();
		alert.show();
	}
}
