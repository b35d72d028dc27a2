/*
 * Handles OK in the license dialog by recording eulaShown in shared preferences, so onCreate stops
 * showing the license.
 */
package com.selnelio;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

class EulaClickListener implements DialogInterface.OnClickListener {
    final SequenceSolveActivity ctx;

    EulaClickListener(SequenceSolveActivity ctx) {
        this.ctx = ctx;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences.Editor editor = ctx.preferences.edit();
        // The flag is read before the write below, so the MenuToast message appears only on the
        // first acceptance.
        if (!ctx.preferences.getBoolean("eulaShown", false))
            Toast.makeText(ctx, R.string.MenuToast, Toast.LENGTH_LONG).show();
        editor.putBoolean("eulaShown", true);
        editor.commit();
    }
}
