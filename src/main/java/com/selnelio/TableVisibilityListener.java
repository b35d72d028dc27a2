/*
 * Receives CheckSizeLayout's height checks, hiding the activity's number table while the layout is
 * too short and showing it again once it is tall enough.
 */
package com.selnelio;

import android.util.Log;
import android.view.View;

class TableVisibilityListener implements SoftKeyboardListener {
    final SequenceSolveActivity ctx;

    TableVisibilityListener(SequenceSolveActivity ctx) {
        this.ctx = ctx;
    }

    @Override
    public void onScreenTooShort() {
        // INVISIBLE keeps the table's space in the layout, unlike GONE.
        ctx.findViewById(R.id.NumberTable).setVisibility(View.INVISIBLE);
        Log.d("SOFTK", "Number table is hidden");
    }

    @Override
    public void onScreenTallEnough() {
        ctx.findViewById(R.id.NumberTable).setVisibility(View.VISIBLE);
        Log.d("SOFTK", "Number table is showing");
    }
}
