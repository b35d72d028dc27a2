/*
 * Handles a pick in a keyboard-type choice dialog by saving the matching input type under
 * "KeyboardType" in the activity's preferences, then asking the activity to rebuild its views and
 * closing the dialog.
 */
package com.selnelio;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputType;

class KeyboardTypeListener implements DialogInterface.OnClickListener
{
    final SequenceSolveActivity activity;
    KeyboardTypeListener(SequenceSolveActivity caller)
    {
        activity = caller;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        final SharedPreferences.Editor preferenceEditor = activity.preferences.edit();

        // Any index other than 0 falls to the no-suggestions flag.
        if (i == 0)
        {
            // 0 means the numeric keypad
            preferenceEditor.putInt("KeyboardType", InputType.TYPE_CLASS_PHONE);
         }
        else
        {
            // otherwise, assume 1
            // TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            preferenceEditor.putInt("KeyboardType", InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
        preferenceEditor.commit();
        // Runs after the synchronous commit, so the new value is already stored when views are
        // rebuilt.
        activity.initViews();
        dialogInterface.dismiss();
    }

}
