/*
 * Builds a warning alert with an alert icon and a locale-chosen title, starting with a No button
 * that only cancels the dialog. Callers add a Yes button through setPositiveButton and may swap
 * the No button; the inherited show displays it, and the dialog stays non-cancelable by the back
 * key.
 */
package com.zenvelix.boand.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import java.util.Locale;

public class AlertMsg extends CustomAlert {
	private String alertTitle = "Ostrze\u017cenie";
	private String alertButtonYes = "Tak";
	private String alertButtonNo = "Nie";

	public AlertMsg(Context context, int msg) {
		super(context, msg);
		setLocale();
		setIcon(android.R.drawable.ic_dialog_alert);
		setTitle(alertTitle);
		initNegativeButton();
	}

	public AlertMsg(Context context, String msg) {
		super(context, msg);
		setLocale();
		setIcon(android.R.drawable.ic_dialog_alert);
		setTitle(alertTitle);
		initNegativeButton();
	}

	private void setLocale() {
		Locale l = Locale.getDefault();
		if (l.equals(Locale.US) || l.equals(Locale.UK)) {
			alertTitle = "Warnning";
			alertButtonYes = "Yes";
			alertButtonNo = "No";
		}
	}

	/**
	 * The label is read once here, so a later setButtonNo changes only buttons added afterwards
	 * through setNegativeButton(listener).
	 */
	private void initNegativeButton() {
		builder.setNegativeButton(alertButtonNo,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}
		);
	}

	/**
	 * These setters only store text; it takes effect when setPositiveButton or setNegativeButton
	 * with a listener is called afterwards.
	 */
	public void setButtonYes(String text) {
		this.alertButtonYes = text;
	}

	public void setButtonOk(int textid) {
		alertButtonYes = context.getString(textid);
	}

	public void setButtonNo(String text) {
		this.alertButtonNo = text;
	}

	public void setButtonNo(int textid) {
		alertButtonNo = context.getString(textid);
	}

	/**
	 * Resource-id variants read the label straight from resources and ignore the stored texts.
	 */
	public void setPositiveButton(int textid,
			DialogInterface.OnClickListener listener) {
		Resources res = context.getResources();
		builder.setPositiveButton(res.getText(textid),
				listener);
	}

	public void setPositiveButton(DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(alertButtonYes
				, listener);
	}

	public void setNegativeButton(int textid,
			DialogInterface.OnClickListener listener) {
		Resources res = context.getResources();
		builder.setNegativeButton(res.getText(textid),
				listener);
	}

	public void setNegativeButton(DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(alertButtonNo, listener);
	}

	public void setItems(String[] items,
			DialogInterface.OnClickListener listener) {
		builder.setItems(items, listener);
	}
}
