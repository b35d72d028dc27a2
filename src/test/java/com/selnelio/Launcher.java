/*
 * Drives SequenceSolveActivity under Robolectric from one test method, reading the answer labels
 * and table rows as text and drawing the window into a PNG. rowText flattens one table row into a
 * line and is reused by the activity tests to check rows.
 */
package com.selnelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does the host's part in starting the app: creates SequenceSolveActivity on a phone-sized
 * screen, types -Dsequence and presses Solve, then prints what the screen shows and saves a PNG
 * of the window to target/screen.png. Surefire leaves it out of the test run; start it with
 * mvn -q test -Dtest=Launcher -Dsequence="1, 4, 9, 16"
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void run() throws Exception {
		SequenceSolveActivity activity = Robolectric.buildActivity(SequenceSolveActivity.class).setup().get();
		// The latest dialog may be absent or already dismissed, so OK is clicked only when one is
		// showing; the cast assumes any shown dialog is an AlertDialog.
		AlertDialog license = (AlertDialog) ShadowDialog.getLatestDialog();
		if (license != null && license.isShowing())
			license.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		activity.inputField.setText(System.getProperty("sequence", "1, 4, 9, 16"));
		// Solve is pressed with the input field focused, as after typing, and the activity tests'
		// solve helper takes the same step.
		shadowOf(activity).setCurrentFocus(activity.inputField);
		activity.findViewById(R.id.SolveButton).performClick();
		// Running the main looper's queued work lets the results of the click land before the
		// output views are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		System.out.println(((TextView) activity.findViewById(R.id.OutputText)).getText() + " "
				+ ((TextView) activity.findViewById(R.id.OutputValue)).getText());
		LinearLayout table = activity.findViewById(R.id.NumberTable);
		for (int r = 0; r < table.getChildCount(); r++)
			System.out.println(rowText(table.getChildAt(r)));

		View window = activity.getWindow().getDecorView();
		// The decor view's size comes from the w360dp-h640dp layout, and NATIVE graphics mode
		// makes draw produce real pixels in this ARGB_8888 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The relative path is resolved against the working directory, so the target directory
		// must exist or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png");
	}

	/** The non-empty cells of one table row, joined by spaces. */
	static String rowText(View row) {
		// A row that is not a ViewGroup is taken to be a single TextView, such as a note line, and
		// returned whole.
		if (!(row instanceof ViewGroup))
			return ((TextView) row).getText().toString();
		StringBuilder text = new StringBuilder();
		ViewGroup cells = (ViewGroup) row;
		for (int c = 0; c < cells.getChildCount(); c++) {
			CharSequence cell = ((TextView) cells.getChildAt(c)).getText();
			// Empty cells are skipped and the final trailing space is trimmed, so cells "+3", ""
			// and "+5" give "+3 +5".
			if (cell.length() > 0)
				text.append(cell).append(' ');
		}
		return text.toString().trim();
	}
}
