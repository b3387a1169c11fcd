/*
 * Click handler that ends the activity given at construction whenever the attached view is tapped.
 */
package com.zenvelix.boand.listener;

import android.app.Activity;
import android.view.View;

public class FinishListener implements View.OnClickListener {

        private Activity act;

        public FinishListener(Activity act) {
                this.act = act;
        }

		@Override
		public void onClick(View v) {
			// Only asks the activity to close; it is then torn down through its normal lifecycle
			// callbacks.
			act.finish();
		}
}
