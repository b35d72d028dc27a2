/*
 * Button handler for the instructions dialog; its onClick does nothing, so pressing the button
 * only lets the dialog close.
 */
package com.selnelio;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final SequenceSolveActivity ctx;

    DismissClickListener(SequenceSolveActivity ctx) {
        this.ctx = ctx;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing to do
    }
}
