/*
 * Builds a spinner adapter from the string-array resource given at construction; each fillResource
 * call returns a new adapter that uses the platform's simple item and dropdown layouts.
 */
package com.zenvelix.boand.spinner;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner items from a string-array resource. The item id is the position.
 */
public class SpinnerArrayAdapter {
	private Context context;
	private int resource;

	public SpinnerArrayAdapter(Context context, int resource) {
		this.context = context;
		this.resource = resource;
	}

	public ArrayAdapter<CharSequence> fillResource() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, resource,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
}
