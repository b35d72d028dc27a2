package com.selnelio;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Stores the user's symbol for a missing number, taken from the dialog's text field.
 */
class MissingSymbolListener implements DialogInterface.OnClickListener
{
    final SequenceSolveActivity activity;
    private final EditText editText;

    MissingSymbolListener(SequenceSolveActivity caller, EditText editText)
    {
        activity = caller;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // check to make sure the user has chosen at least one character
        final String possibleSymbol = editText.getText().toString().replaceAll("[0-9.\\-\\\\,\\s]","");
        Log.d("MAIN", "The missing symbol is " + possibleSymbol);

        // After digits, dots, minus, backslashes, commas and whitespace are stripped, input made
        // only of those is rejected. A longer remainder such as "ab" is stored whole.
        if (!possibleSymbol.isEmpty())
        {
            // store the character as the choice made
            final SharedPreferences.Editor preferenceEditor = activity.preferences.edit();
            // On rejection the earlier symbol, or '*' if none was saved, stays in place.
            preferenceEditor.putString("MissingSymbol", possibleSymbol);
            preferenceEditor.commit();
        }
        else

            // if nothing has been chosen, warn the user
            Toast.makeText(activity, "Invalid character chosen.", Toast.LENGTH_SHORT).show();

        // show the user what they chose as the symbol to be considered 'missing'
        Toast.makeText(activity, "The symbol for a missing number is '" +
                        activity.preferences.getString("MissingSymbol","*") + "'.",
                Toast.LENGTH_SHORT).show();
    }

}
