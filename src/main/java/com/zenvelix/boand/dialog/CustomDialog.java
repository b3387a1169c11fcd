/*
 * Builds a cancelable Android dialog with a given content layout and a left-side title icon; the
 * two constructors differ only in taking the title as text or a string resource.
 */
package com.zenvelix.boand.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class CustomDialog extends Dialog {
	
	public CustomDialog(Context context, String title, int layout, int resID) {
		super(context);
		createDialog(layout, resID);
		setTitle(title);
		setCancelable(true);
	}
	
	public CustomDialog(Context context, int title, int layout, int resID) {
		super(context);
		createDialog(layout, resID);
		setTitle(title);
		setCancelable(true);
	}
	
	private void createDialog(int layout, int resID) {
		Window window = getWindow();
		// The window feature must be requested before setContentView, or Android throws an
		// exception.
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(layout);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, resID);
	}
}
