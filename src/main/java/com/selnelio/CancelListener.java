/*
 * Dialog button handler that cancels its dialog rather than merely dismissing it, so any cancel
 * listener set on that dialog also runs.
 */
package com.selnelio;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener
{
    final SequenceSolveActivity activity;

    CancelListener(SequenceSolveActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
    }
}
