/*
 * Click handler that closes the dialog given at construction whenever the attached view is tapped.
 */
package com.zenvelix.boand.listener;

import android.app.Dialog;
import android.view.View;

public class CancelListener implements View.OnClickListener {

        private Dialog dialog;

        public CancelListener(Dialog dialog) {
                this.dialog = dialog;
        }

		@Override
		public void onClick(View v) {
			// Calls dismiss rather than cancel, so the dialog's cancel listener is not triggered.
			dialog.dismiss();
		}
}
