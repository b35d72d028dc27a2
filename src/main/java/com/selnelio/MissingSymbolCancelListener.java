/*
 * When the dialog it is attached to is cancelled, shows a short toast naming the symbol stored
 * under "MissingSymbol", falling back to "*" if none is saved.
 */
package com.selnelio;

import android.content.DialogInterface;
import android.widget.Toast;

class MissingSymbolCancelListener implements DialogInterface.OnCancelListener
{
    final SequenceSolveActivity activity;
    MissingSymbolCancelListener(SequenceSolveActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        // show the user the current character used to denote a missing value
        Toast.makeText(activity, "The symbol for a missing number is '" +
                        activity.preferences.getString("MissingSymbol","*") + "'.",
                Toast.LENGTH_SHORT).show();
    }
}
