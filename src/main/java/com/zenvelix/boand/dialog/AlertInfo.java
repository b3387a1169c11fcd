/*
 * Builds an information alert with an info icon, a title chosen by the default locale, and one
 * closing button labelled by buttonText. Callers set the text, the button visibility, items or
 * extra buttons first; show then adds the closing button and opens the dialog.
 */
package com.zenvelix.boand.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import java.util.Locale;

public class AlertInfo extends CustomAlert {
	private String alertTitle = "Komunikat";
	private String buttonText = "Ok";
	private boolean buttonVisible = true;

	public AlertInfo(Context context) {
		super(context);
		setLocale();
		setIcon(android.R.drawable.ic_dialog_info);
		setTitle(alertTitle);
	}

	public AlertInfo(Context context, int msg) {
		super(context, msg);
		setLocale();
		setIcon(android.R.drawable.ic_dialog_info);
		setTitle(alertTitle);
	}

	public AlertInfo(Context context, String msg) {
		super(context, msg);
		setLocale();
		setIcon(android.R.drawable.ic_dialog_info);
		setTitle(alertTitle);
	}

	/**
	 * Only an exact US or UK default locale swaps in the English title; any other locale,
	 * including a plain English one, keeps the default strings. Constructors call this before
	 * setTitle so that the chosen title is the one shown.
	 */
	private void setLocale() {
		Locale l = Locale.getDefault();
		if (l.equals(Locale.US) || l.equals(Locale.UK)) {
			alertTitle = "Message";
			buttonText = "Ok";
		}
	}

	public void setButtonText(String text) {
		buttonText = text;
	}

	public void setButtonVisible(boolean visible) {
		buttonVisible = visible;
	}

	public void setButtonOk(int textid) {
		buttonText = context.getString(textid);
	}

	public void setNegativeButton(int textid,
			DialogInterface.OnClickListener listener) {
		Resources res = context.getResources();
		builder.setNegativeButton(res.getText(textid), listener);
	}

	public void setNegativeButton(DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(buttonText, listener);
	}

	public void setItems(String[] items, DialogInterface.OnClickListener listener) {
		builder.setItems(items, listener);
	}

	/**
	 * Single-choice list items
	 * 
	 * @param items
	 * @param pos
	 *            index of the checked item
	 * @param listener
	 */
	public void setRadioItems(String[] items, int pos, DialogInterface.OnClickListener listener) {
		builder.setSingleChoiceItems(items, pos, listener);
	}

	public void show() {
		// Added last, this closing button replaces any negative button set earlier through
		// setNegativeButton, because the builder holds only one negative button.
		if (buttonVisible) {
			builder.setNegativeButton(buttonText,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
		}
		builder.setCancelable(true);
		super.show();
	}
}
