/*
 * Builds the Main activity through its full lifecycle under Robolectric with native graphics. It
 * prints the visible, non-empty texts of its decor view, then those of each dialog shown so far.
 * It then draws the decor view into an ARGB bitmap and saves it as a lossless PNG.
 */
package com.ObnoLin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start under its host, Robolectric: launches Main as Android does on a fresh install,
 * prints the texts on its screen (dialogs included) and writes the screen to target/main.png.
 * Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Turns off CloseGuard reporting, so resources the app leaves unclosed during the run log
		// no warnings.
		dalvik.system.CloseGuard.setEnabled(false);
		Activity main = Robolectric.buildActivity(Main.class).setup().get();
		View screen = main.getWindow().getDecorView();
		System.out.println("== " + main.getClass().getName());
		print(screen);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}
		// The size is clamped to at least 1 because createBitmap rejects a zero width or height;
		// an unlaid-out screen becomes a 1x1 image instead of an exception.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target directory must already
		// exist; try-with-resources closes the stream even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to target/main.png");
	}

	/**
	 * Walks the tree depth-first in child order. The visibility check comes before the recursion,
	 * so an invisible or gone view hides its whole subtree.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
