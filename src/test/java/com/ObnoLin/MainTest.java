package com.ObnoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.ObnoLin.app.R;
import com.ObnoLin.app.Student;
import com.ObnoLin.app.StudentEdit;

import org.junit.Test;

public class MainTest extends AppTestBase {

	@Test
	public void startWritesSettingsShowsNotesAndButtons() {
		Main main = start(Main.class, new Intent());
		SharedPreferences settings = context.getSharedPreferences("com.ObnoLin.app", Context.MODE_PRIVATE);
		assertEquals(350, settings.getInt("AppVersionNum", 0));
		assertEquals(1, settings.getInt("upgrade", 0));
		assertEquals(1, settings.getInt("upgrade220", 0));
		assertEquals(1, settings.getInt("upgrade311", 0));
		assertEquals(str(R.string.title_new_upgrade), shadowOf(alert()).getTitle().toString());
		assertTrue(alertMessage().startsWith("ANDSchool 3.5.0"));
		assertEquals("(c) ExampleSoft 2013, wer. 3.5.0", ((TextView) main.findViewById(R.id.info_app)).getText().toString());
		assertEquals(0, ((ListView) main.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void studentIsInsertedThroughTheProfileButton() {
		Main main = start(Main.class, new Intent());
		main.findViewById(R.id.button_profile).performClick();
		Student students = next(main, Student.class);
		students.findViewById(R.id.button_insert).performClick();
		StudentEdit edit = next(students, StudentEdit.class);
		((TextView) edit.findViewById(R.id.student_first_name)).setText("Ala");
		edit.findViewById(R.id.button_save).performClick();
		waitFor(edit::isFinishing);
		returnTo(students, edit);
		assertEquals(1, list(students).getCount());
		contextItem(students, 0, 1);
		yes();
		yes();
		assertEquals(0, list(students).getCount());
	}
}
