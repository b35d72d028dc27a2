/*
 * Main screen of a sequence solver: the user types numbers, with the first run of a missing-value
 * symbol marking a gap, and either the enter key or the solve button runs solveSequence. That
 * method cleans the text, parses it into floats with NaN at the gap, and hands them to
 * SequenceSolver. On success the answer is shown, and drawTable lays out the solver's table,
 * method codes and level count as rows of values and arrows; on failure a message replaces the
 * result. Keyboard type, missing symbol and license acceptance live in the default shared
 * preferences, which onCreate loads before any view reads them.
 */
package com.selnelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.regex.Matcher;

public class SequenceSolveActivity extends Activity {
	
	EditText inputField;
    /**
     * levelIndex, methodTypes and table hold the latest successful solve from SequenceSolver; a
     * failed solve leaves the previous values in place.
     */
    int levelIndex;
	byte[] methodTypes;
	float[][] table;
	SharedPreferences preferences;
	/**
	 * initViews attaches this to the input field, so pressing enter runs a solve.
	 */
	View.OnKeyListener keyListener = new EnterKeyListener(this);

	/**
	 * Must run after setContentView and after preferences is set, since it looks up views in the
	 * inflated layout and reads the stored keyboard type, which defaults to the phone keypad.
	 */
	final void initViews() {
		inputField = findViewById(R.id.InputField);

		int type = preferences.getInt("KeyboardType", InputType.TYPE_CLASS_PHONE);

		inputField.setInputType(type);

		inputField.setOnKeyListener(keyListener);

		CheckSizeLayout mainLayout = findViewById(R.id.WholeLayout);
		// The layout reports each size change to this listener, which hides the number table while
		// the height is below the layout's threshold.
		mainLayout.setOnSoftKeyboardListener(new TableVisibilityListener(this));
	}

	/**
	 * OK goes to EulaClickListener, which marks the license as shown; dismissing with back leaves
	 * the flag unset, so the license appears again on the next onCreate.
	 */
	public void showLicense() {
		AlertDialog.Builder builder;
		AlertDialog alertDialog;
		
		builder = new AlertDialog.Builder(this)
		.setTitle(R.string.LicenseTitle)
			.setMessage(R.string.LicenseBody)
			.setCancelable(true)
			.setPositiveButton("Ok", new EulaClickListener(this));
	
		alertDialog = builder.create();
		alertDialog.show();
		
		// The message view exists only once show() has built the dialog, so the text size is set
		// afterwards.
		TextView message = alertDialog.findViewById(android.R.id.message);
		message.setTextSize(12);
	}
	
	/** Given a character sequence, compute the missing or next number in the sequence
	 * and display it on the screen
	 * @param cs - character sequence
	 */
	public void solveSequence(CharSequence cs) {				
		String sString = cs.toString();
		// tempSymbol always differs from the chosen symbol ("*" when the symbol is "?", otherwise
		// "?"), so it can tag the first gap while later runs are erased.
		String missingSymbol = preferences.getString("MissingSymbol", "*");
		String tempSymbol = "?";
		if (missingSymbol.equalsIgnoreCase("?"))
			tempSymbol = "*";
		
		// escape the symbol for use inside regular expressions
		String escapedSymbol;
		// Characters with regex meaning get a backslash so the symbol can sit inside the character
		// classes and patterns below; "$" is escaped in its own branch.
		if (missingSymbol.matches("[\\^\\|\\*\\+\\?\\(\\)\\[\\]\\{\\}]"))
			escapedSymbol = "\\" + missingSymbol;
		else if (missingSymbol.matches("\\$"))
			escapedSymbol = "\\$";
		else
			escapedSymbol = missingSymbol;
		
		// Tracing "1 * 3 * 5" with symbol "*": this step gives "1  *  3  *  5". The next step tags
		// the first run as "1  ?  3  *  5", the one after turns the other runs into spaces, and
		// the tag is then restored, so only the first gap survives.
		sString = sString.replaceAll("[^0-9.\\-"  + escapedSymbol + "]+", "  ");
		sString = sString.replaceFirst(escapedSymbol + "+", tempSymbol);
		sString = sString.replaceAll(escapedSymbol + "+", " ");
		// quoteReplacement keeps a "$" or "\" symbol literal in the replacement text.
		sString = sString.replaceFirst("\\" + tempSymbol, Matcher.quoteReplacement(missingSymbol));
		sString = sString.replaceAll("[^0-9.\\-"  + escapedSymbol + "]+", "  ");
		// Leading spaces are stripped because split would otherwise yield an empty first token,
		// which parseFloat rejects as a bad format; split already drops trailing empty tokens.
		sString = sString.replaceAll("^[ ]+", "");

		Log.d("MAIN", sString);

		inputField.setText(sString); // so the user knows what the input is

		// replace the missing symbol so that it parses as NaN
		sString = sString.replace(missingSymbol, "NaN");

		// drawTable only appends views, so the old table is removed first; every error path below
		// therefore leaves the table empty.
		clearTable();

		// Runs of spaces or commas separate tokens: "1  2  NaN  4" becomes four tokens.
		String[] sVec = sString.split("[ ,]+"); // split into string array
		Log.d("MAIN", Integer.toString(sVec.length));

		try {
			// At least three tokens are needed, counting the gap; "1 2" shows the MoreInputs
			// message instead.
			if (sVec.length > 2) { // error check

				float[] fVec = new float[sVec.length]; // create float vector for
				// numbers

				for (int i = 0; i < sVec.length; i++) { // convert string array into
					// number array
					fVec[i] = Float.parseFloat(sVec[i]); // sVec is a string array
					// that
					// represents a numeric array
					Log.d("MAIN", Float.toString(fVec[i]));
				}

				// The solver locates the NaN itself, and computeNext returns the missing or next
				// value, or NaN when no difference, ratio or Fibonacci-style pattern fits.
				SequenceSolver solver = new SequenceSolver(fVec);
				float num = solver.computeNext();

				TextView outputText = findViewById(R.id.OutputText);
				TextView outputValue = findViewById(R.id.OutputValue);
				Log.d("MAIN", "The next number is " + Float.toString(num));
				if (Float.isNaN(num)) {
					outputValue.setText("");
					outputText.setText(R.string.OutputTextFail);
				} else {
					MissingPosition pos = solver.getMissingPosition();
					// Up to four decimals with trailing zeros dropped, so 2.50 shows as "2.5" and
					// 3.0 as "3".
					DecimalFormat df = new DecimalFormat("#.####");
					outputValue.setText(df.format(num));
					if (pos == MissingPosition.NONE)
						outputText.setText(R.string.OutputTextNext);
					else
						outputText.setText(R.string.OutputTextMissing);

					table = solver.getTable();
					methodTypes = solver.getMethodTypes();
					levelIndex = solver.getLevelIndex();
					Log.d("MAIN", "The number of levels is "
							+ Integer.toString(levelIndex));
					Log.d("MAIN", "The method is "
							+ Integer.toString(methodTypes[0]));

					drawTable(table, methodTypes, levelIndex, pos);
				}
			} else {
				TextView outputText = findViewById(R.id.OutputText);
				TextView outputValue = findViewById(R.id.OutputValue);
				outputValue.setText("");
				outputText.setText(R.string.MoreInputs);
			}
			// catch non-numerical sequences
		} catch (IllegalArgumentException e) {
			// parseFloat throws NumberFormatException, an IllegalArgumentException, so tokens such
			// as "1.2.3" or a lone "-" end here.
			TextView outputText = findViewById(R.id.OutputText);
			TextView outputValue = findViewById(R.id.OutputValue);
			outputValue.setText("");
			outputText.setText(R.string.BadFormat);
		}
	}
	
	
	/** Allow the user to verify the structure of the table used to compute the
	 * sequence
	 * @param table - structure that was used to compute the sequence
	 * @param methodTypes - the method used to compute each level
	 * @param numLevels - the number of levels
	 * @param pos - the position of the number that was solved for
	 */
	public void drawTable(float[][] table, byte methodTypes[], int numLevels, MissingPosition pos) {		
		// Draws levels 0 to numLevels as a triangle. Each number row has j blank cells on each
		// side and 2*(table.length-j-1)+1 cells in between, with values in the even ones, so every
		// row totals 2*table.length-1 equal-weight cells and the columns line up. For 1 4 9 16 the
		// table has 5 slots: row 0 shows 1 4 9 16 25, row 1 the differences 3 5 7 9, and row 2 the
		// constant 2 2 2. Each entry lands in the gap column between the two values it came from.
		LinearLayout numberTable = findViewById(R.id.NumberTable);			
		DecimalFormat df = new DecimalFormat("#.###");
		// Becomes true once any drawn level used an alternating method (4 or 5), and stays true
		// for every later row.
		boolean upDraw = false;

		// These arrow glyphs are placed under the gaps; a START solve uses the opposite-pointing
		// pair.
		String arrowD = "\u2198";
		String arrowU = "\u2197";

		if (pos == MissingPosition.START) {
			arrowD = "\u2196";
			arrowU = "\u2199";
		}

		for (int j = 0; j < numLevels+1; j++) {						
			LinearLayout numberRow = new LinearLayout(this);
			numberRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			numberRow.setOrientation(LinearLayout.HORIZONTAL);		
			LinearLayout arrowRow = null;

			Log.d("Table",Integer.toString(methodTypes[j]));
			Log.d("Table","The previous row was alternate = " + upDraw);
			
			boolean upDrawp = upDraw; // what upDraw was previously to this current row
			// The last level gets no arrow row, so arrowRow stays null there, and every use of it
			// sits behind the same j != numLevels check.
			if (j != numLevels) {
				arrowRow = new LinearLayout(this);
				arrowRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				arrowRow.setOrientation(LinearLayout.HORIZONTAL);
			}

			// Left padding: j blank cells in the number row and 2j in the arrow row, whose cells
			// are half as wide.
			for (int i = 0; i < j; i++) {
				TextView blankView = new TextView(this);
				blankView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));

				TextView blankView2, blankView3;
				numberRow.addView(blankView);
				if (j != numLevels) {
					blankView2 = new TextView(this);
					blankView2.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					arrowRow.addView(blankView2);
					blankView3 = new TextView(this);
					blankView3.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					arrowRow.addView(blankView3);								
				}	
			}

			for (int i = 0; i < 2*(table.length-(j+1))+1 ; i++) {
				TextView numView = new TextView(this);
				numView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));

				// For j > 0, each value carries the operator of methodTypes[j-1], the method that
				// produced this row: "+" for differences (negatives already show "-") and "x" for
				// ratios.
				if (i%2 == 0) { // deal with fields
					numView.setGravity(Gravity.CENTER_HORIZONTAL);
					
					if (j != 0) { // all rows with a previous row
						if (methodTypes[j-1] == 0 && !upDrawp) { // (+) previous row with normal direction
							if (table[i/2][j] >= 0)
								numView.setText("+" + df.format(table[i/2][j]));
							else
								numView.setText(df.format(table[i/2][j]));
						}
						else if (methodTypes[j-1] == 1 && !upDrawp) // (x) previous row with normal direction
							numView.setText("x" + df.format(table[i/2][j]));
						else if (methodTypes[j-1] == 4 && (table.length-i/2)%2 == 0) { // (+) previous row with alternating direction
							// After an alternating level, only every other slot shows a value,
							// chosen by the parity of table.length-i/2 and read through i/4, since
							// that level holds about half as many entries.
							if (table[i/4][j] >= 0)
								numView.setText("+" + df.format(table[i/4][j]));
							else
								numView.setText(df.format(table[i/4][j]));
						}
						else if (methodTypes[j-1] == 5 && (table.length-i/2)%2 == 0) // (x) previous row with alternating direction
							numView.setText("x" + df.format(table[i/4][j]));	
					}
					else // filling out initial row
						numView.setText(df.format(table[i/2][j]));	
				}
				else { // deal with blanks 
					// Once an earlier level alternated, values move into the odd gap cells where
					// (2*table.length-i)%4 is 3, again read through i/4.
					if (upDrawp)
						if ((table.length*2 - i)%4 == 3) {
							numView.setGravity(Gravity.CENTER_HORIZONTAL);
							if (methodTypes[j-1] == 0) { // normal direction
								if (table[i/4][j] >= 0)
									numView.setText("+" + df.format(table[i/4][j]));
								else
									numView.setText(df.format(table[i/4][j]));
							}
							else if (methodTypes[j-1] == 1) // (x) previous row with normal up direction
								numView.setText("x" + df.format(table[i/4][j]));
						}
				}
				numberRow.addView(numView);									
			}

			// Arrow rows have 4*(table.length-j)-2 cells plus 2j padding on each side, twice the
			// number row's count. The gap between values p and p+1 therefore sits over arrow cells
			// 4p+2 and 4p+3, where the pair is placed. Alternating rows use every second gap,
			// counted from the right end through table.length*4-i.
			for (int i = 0; i < 4*(table.length-(j)) - 2; i++) { // only the middle if needed
				if (j != numLevels) {
					TextView arrowView = new TextView(this);
					arrowView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					arrowView.setGravity(Gravity.CENTER_HORIZONTAL);
					if (!upDraw) { // normal direction
						if (methodTypes[j] < 4) { // not alternating row
							if (i % 4 == 2)
								arrowView.setText(arrowD);
							else if (i % 4 == 3)
								arrowView.setText(arrowU);
						}
						else // alternating row
							if ((table.length*4-i)%8 == 6)
								arrowView.setText(arrowD);
							else if ((table.length*4-i)%8 == 5)
								arrowView.setText(arrowU);
					}
					else { // alternating row
						if ((table.length*4-i)%8 == 4)
							arrowView.setText(arrowD);
						else if ((table.length*4-i)%8 == 3)
							arrowView.setText(arrowU);
					}
					arrowRow.addView(arrowView);	
				}			
			}

			for (int i = 0; i < j; i++) {
				TextView blankView = new TextView(this);
				blankView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));

				TextView blankView2, blankView3;
				numberRow.addView(blankView);
				if (j != numLevels) {
					blankView2 = new TextView(this);
					blankView2.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					arrowRow.addView(blankView2);
					blankView3 = new TextView(this);
					blankView3.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					arrowRow.addView(blankView3);								
				}	
			}
			
			numberTable.addView(numberRow);				
			if (j != numLevels)
				numberTable.addView(arrowRow);	
			else {
				// Methods 2 and 3 are the solver's sum and difference of the previous two values;
				// they leave a single level, so the FibText caption goes under it.
				if (methodTypes[0] == 2 || methodTypes[0] == 3) {
					TextView fibView = new TextView(this);
					fibView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					fibView.setGravity(Gravity.CENTER_HORIZONTAL);
					fibView.setText(R.string.FibText);
					fibView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
					numberTable.addView(fibView);
				}
			}
			upDraw = (upDraw) ? upDraw : methodTypes[j] >= 4;		
		}
	}
	
	public void showInstructions() {
		AlertDialog.Builder builder;
		AlertDialog alertDialog;
		
		builder = new AlertDialog.Builder(this)
			.setTitle(R.string.InstructionsTitle)
			.setMessage(R.string.InstructionsBody)
			.setCancelable(true)
			.setPositiveButton("Ok", new DismissClickListener(this));
	
		alertDialog = builder.create();
		alertDialog.show();
		
		TextView message = alertDialog.findViewById(android.R.id.message);
		message.setTextSize(12);
	}
	
	public void showKeyboardTypeDialog() {
		AlertDialog.Builder builder;
		AlertDialog alertDialog;
		
		int defChecked = 0;
		// Preselects the second list entry when the stored keyboard type is the no-suggestions text type.
		if (preferences.getInt("KeyboardType", InputType.TYPE_CLASS_PHONE) == InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
			defChecked = 1;
		
		builder = new AlertDialog.Builder(this)
		.setTitle(R.string.KeyboardTypeTitle)
			.setCancelable(true)
			.setSingleChoiceItems(R.array.KeyboardList, defChecked, new KeyboardTypeListener(this));
	
		alertDialog = builder.create();
		alertDialog.show();	
	}
	
	public void clearClick(View v) {
		// clear the input field
		inputField.setText("");	
	}
	
	public void showChangeSymbolDialog() {
		AlertDialog.Builder builder;
		AlertDialog alertDialog;
		
		builder = new AlertDialog.Builder(this)
			.setTitle(R.string.ChangeSymbol)
			.setCancelable(true)
			.setMessage(R.string.ChangeSymbolMessage);
		
		// A one-character field that uses the stored keyboard type and shows the current symbol as
		// its hint. It is handed to MissingSymbolListener for OK, while Cancel and back each get
		// their own listener.
		EditText inputText = new EditText(this);
		inputText.setInputType(preferences.getInt("KeyboardType", InputType.TYPE_CLASS_PHONE));
		inputText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1) });
		inputText.setHint(preferences.getString("MissingSymbol", "*"));
		builder.setView(inputText);

		builder.setPositiveButton("OK", new MissingSymbolListener(this, inputText))
			.setNegativeButton("Cancel", new CancelListener(this))
			.setOnCancelListener(new MissingSymbolCancelListener(this));
				
		alertDialog = builder.create();
		
		alertDialog.show();			
	}
	
	
	/** Clear the table with the previously computed sequence
	 */
	public void clearTable() {		
		// Called by solveSequence before each attempt, so tables never stack up.
		LinearLayout numberTable = findViewById(R.id.NumberTable);								
		numberTable.removeAllViews();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// Preferences must be loaded before initViews, which reads the keyboard type, and
		// setContentView must come first so findViewById can find the views.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		initViews();

		// Only EulaClickListener writes eulaShown, so the license reappears on each creation until
		// OK is pressed once.
		if (!preferences.getBoolean("eulaShown", false)) {
			showLicense();
		}
		Log.d("MAIN", "On Create called");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu, menu); // use XML file for menu structure
		return true;
	}

	/* Menu button selection handler */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean select_menu = true;

		switch (item.getItemId()) {
			case R.id.KeyboardType:
				Log.d("MAIN", "Keyboard type selected.");
				showKeyboardTypeDialog();
				break;
			case R.id.ChangeSymbol:
				Log.d("MAIN", "Change symbol selected.");
				showChangeSymbolDialog();
				break;
			case R.id.Instructions:
				Log.d("MAIN", "Instructions selected.");
				showInstructions();
				break;
			case R.id.License:
				Log.d("MAIN", "License selected.");
				showLicense();
				break;
			default:
				// Unhandled items go to the superclass, whose result is returned.
				select_menu = super.onOptionsItemSelected(item);
		}

		return select_menu;
	}

	public void solveClick(View v) {
		// HIDE_NOT_ALWAYS hides the soft keyboard unless the user forced it open.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		solveSequence(inputField.getText());
	}
}
