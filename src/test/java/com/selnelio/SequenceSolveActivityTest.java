/*
 * Checks SequenceSolveActivity through its own views and menus under Robolectric. launch builds
 * the activity and accepts the license, and solve types a sequence, focuses the field and presses
 * Solve. The assertions then read the output labels, the table rows (via Launcher.rowText) and the
 * stored preferences. The shadows keep the latest dialog and the shown toasts, so each helper
 * reads whatever the last action opened.
 */
package com.selnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A fixed screen size gives the layout known dimensions; the short-screen test overrides only the
 * height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SequenceSolveActivityTest {

	/** Starts the app and presses OK on the license dialog, as a user would. */
	private SequenceSolveActivity launch() {
		SequenceSolveActivity activity = Robolectric.buildActivity(SequenceSolveActivity.class).setup().get();
		// Each Robolectric test starts with fresh preferences, so the license dialog is showing
		// when launch runs.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		return activity;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the work posted by the click, such as a dismiss, a preference write or a
		// toast, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog openMenu(SequenceSolveActivity activity, int item) {
		// The menu item goes to the activity's options handler, and the helper assumes that
		// handler opened a new alert dialog.
		shadowOf(activity).clickMenuItem(item);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void solve(SequenceSolveActivity activity, String sequence) {
		activity.inputField.setText(sequence);
		shadowOf(activity).setCurrentFocus(activity.inputField);
		activity.findViewById(R.id.SolveButton).performClick();
	}

	private static String text(SequenceSolveActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static LinearLayout table(SequenceSolveActivity activity) {
		return activity.findViewById(R.id.NumberTable);
	}

	private static String row(SequenceSolveActivity activity, int index) {
		return Launcher.rowText(table(activity).getChildAt(index));
	}

	private static void assertAnswer(SequenceSolveActivity activity, int label, String value) {
		assertEquals(activity.getString(label), text(activity, R.id.OutputText));
		assertEquals(value, text(activity, R.id.OutputValue));
	}

	@Test
	public void licenseShowsUntilItsOkIsPressed() {
		SequenceSolveActivity activity = Robolectric.buildActivity(SequenceSolveActivity.class).setup().get();
		AlertDialog license = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(license.isShowing());
		assertEquals(activity.getString(R.string.LicenseBody), shadowOf(license).getMessage().toString());

		press(license, DialogInterface.BUTTON_POSITIVE);
		// Pressing OK stores eulaShown and shows the menu hint toast once.
		assertTrue(activity.preferences.getBoolean("eulaShown", false));
		assertEquals(activity.getString(R.string.MenuToast), ShadowToast.getTextOfLatestToast());

		// Reopening the license from the menu and pressing OK shows no second toast, so the count
		// stays at 1.
		press(openMenu(activity, R.id.License), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, ShadowToast.shownToastCount());

		// A second activity built after eulaShown is stored opens no dialog, so the latest dialog
		// is still the same instance.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		Robolectric.buildActivity(SequenceSolveActivity.class).setup();
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void solvesTheNextTermByButtonAndByEnter() {
		SequenceSolveActivity activity = launch();
		solve(activity, "1, 4, 9, 16");
		assertAnswer(activity, R.string.OutputTextNext, "25");
		// After solving, the input is rewritten: "1, 4, 9, 16" becomes "1  4  9  16", with each
		// comma replaced and two spaces left between terms.
		assertEquals("1  4  9  16", activity.inputField.getText().toString());
		// Five rows: the terms with the answer, an arrow row, first differences, an unchecked
		// fourth row, and second differences.
		assertEquals(5, table(activity).getChildCount());
		assertEquals("1 4 9 16 25", row(activity, 0));
		assertEquals("\u2198 \u2197 \u2198 \u2197 \u2198 \u2197 \u2198 \u2197", row(activity, 1));
		assertEquals("+3 +5 +7 +9", row(activity, 2));
		assertEquals("+2 +2 +2", row(activity, 4));

		activity.inputField.setText("2 4 8");
		// Enter in the field solves without the button: 2, 4, 8 doubles to give 16.
		activity.inputField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertAnswer(activity, R.string.OutputTextNext, "16");
		assertEquals("x2 x2 x2", row(activity, 2));

		solve(activity, "0.7 1.4 2.1 2.8");
		// Steps of 0.7 must show as exactly 3.5, so the displayed value is formatted past float
		// error.
		assertAnswer(activity, R.string.OutputTextNext, "3.5");
	}

	@Test
	public void solvesAMissingTermAtTheStartMiddleAndEnd() {
		SequenceSolveActivity activity = launch();
		// "*" is the default missing-term symbol; the answer is filled into row 0 and the arrow
		// row changes direction.
		solve(activity, "*, 4, 9, 16, 25");
		assertAnswer(activity, R.string.OutputTextMissing, "1");
		assertEquals("1 4 9 16 25", row(activity, 0));
		assertTrue(row(activity, 1).startsWith("\u2196 \u2199"));

		solve(activity, "2 4 * 8 10");
		assertAnswer(activity, R.string.OutputTextMissing, "6");
		assertEquals("2 4 6 8 10", row(activity, 0));
		// A constant sequence with a gap fills it with the same value.
		solve(activity, "2 * 2 2");
		assertAnswer(activity, R.string.OutputTextMissing, "2");

		solve(activity, "2 4 8 *");
		assertAnswer(activity, R.string.OutputTextMissing, "16");
	}

	@Test
	public void unsolvableInputLeavesTheTableEmpty() {
		SequenceSolveActivity activity = launch();
		String[] inputs = {"1 2", "1.2.3 4 5", "1 5 2 9 3"};
		int[] labels = {R.string.MoreInputs, R.string.BadFormat, R.string.OutputTextFail};
		for (int i = 0; i < inputs.length; i++) {
			// Solving a good sequence first fills the table, which proves the bad input below
			// clears it.
			solve(activity, "1 4 9 16");
			solve(activity, inputs[i]);
			// Two terms give MoreInputs, a malformed number gives BadFormat and a pattern-less
			// list gives OutputTextFail, each with an empty value.
			assertAnswer(activity, labels[i], "");
			assertEquals(0, table(activity).getChildCount());
		}
	}

	@Test
	public void clearEmptiesTheInput() {
		SequenceSolveActivity activity = launch();
		activity.inputField.setText("1 2 3");
		activity.findViewById(R.id.ClearButton).performClick();
		assertEquals("", activity.inputField.getText().toString());
	}

	@Test
	public void keyboardTypeIsStoredAndApplied() {
		SequenceSolveActivity activity = launch();
		// List item 1 is stored and applied as TYPE_TEXT_FLAG_NO_SUGGESTIONS and item 0 as
		// TYPE_CLASS_PHONE.
		shadowOf(openMenu(activity, R.id.KeyboardType)).clickOnItem(1);
		assertEquals(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, activity.preferences.getInt("KeyboardType", 0));
		assertEquals(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, activity.inputField.getInputType());

		AlertDialog dialog = openMenu(activity, R.id.KeyboardType);
		// The reopened dialog preselects the stored choice.
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(0);
		assertEquals(InputType.TYPE_CLASS_PHONE, activity.preferences.getInt("KeyboardType", 0));
		assertEquals(InputType.TYPE_CLASS_PHONE, activity.inputField.getInputType());
	}

	@Test
	public void missingSymbolCanBeChangedButNotToADigit() {
		SequenceSolveActivity activity = launch();
		AlertDialog dialog = openMenu(activity, R.id.ChangeSymbol);
		((EditText) shadowOf(dialog).getView()).setText("?");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("?", activity.preferences.getString("MissingSymbol", "*"));
		solve(activity, "1, 4, ?, 16, 25");
		assertAnswer(activity, R.string.OutputTextMissing, "9");

		dialog = openMenu(activity, R.id.ChangeSymbol);
		((EditText) shadowOf(dialog).getView()).setText("5");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast("Invalid character chosen."));
		assertEquals("?", activity.preferences.getString("MissingSymbol", "*"));

		// Cancelling shows a toast naming the current symbol.
		press(openMenu(activity, R.id.ChangeSymbol), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("The symbol for a missing number is '?'.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOpensInstructionsAndLicense() {
		SequenceSolveActivity activity = launch();
		AlertDialog dialog = openMenu(activity, R.id.Instructions);
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.InstructionsBody), shadowOf(dialog).getMessage().toString());
		dialog = openMenu(activity, R.id.License);
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.LicenseTitle), shadowOf(dialog).getTitle().toString());
	}

	@Test
	@Config(qualifiers = "w360dp-h320dp")
	public void tableHidesWhileTheScreenIsShort() {
		SequenceSolveActivity activity = launch();
		// At 320dp high the table starts hidden.
		assertEquals(View.INVISIBLE, table(activity).getVisibility());

		// The soft keyboard closes: the window gives the layout its full height back.
		View whole = activity.findViewById(R.id.WholeLayout);
		// Laying out WholeLayout 560 pixels tall makes the activity show the table again.
		whole.layout(0, 0, whole.getWidth(), 560);
		assertEquals(View.VISIBLE, table(activity).getVisibility());
	}

	@Test
	public void fibonacciNoteAndAlternateSteps() {
		SequenceSolveActivity activity = launch();
		solve(activity, "1 1 2 3 5");
		assertAnswer(activity, R.string.OutputTextNext, "8");
		assertEquals(activity.getString(R.string.FibText), row(activity, table(activity).getChildCount() - 1));
		solve(activity, "10 6 4 2 2");
		// Each term is the one two back minus the previous, so 10-6=4, 6-4=2, 4-2=2, and next
		// 2-2=0.
		assertAnswer(activity, R.string.OutputTextNext, "0");
		assertEquals(activity.getString(R.string.FibText), row(activity, 1));

		// ×2 alternates with -2: 3→6→4→8→6→12, so the next term is 12-2=10.
		solve(activity, "3 6 4 8 6 12");
		assertAnswer(activity, R.string.OutputTextNext, "10");
		assertEquals("-2 -2 -2", row(activity, 2));
		solve(activity, "0 4 1 7 2 10 3");
		// Row 2 holds every other step, including the one for the next term: +4, +6 and +8, then
		// +10, giving 3+10=13.
		assertEquals("+4 +6 +8 +10", row(activity, 2));
	}
}
