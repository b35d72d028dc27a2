package com.selnelio;

import android.view.KeyEvent;
import android.view.View;

/**
 * Solves on Enter key-down and returns true to mark it handled; all other keys pass through to the
 * field.
 */
class EnterKeyListener implements View.OnKeyListener {
    final SequenceSolveActivity ctx;

    EnterKeyListener(SequenceSolveActivity ctx) {
        this.ctx = ctx;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean flag = false;

        // If the event is a key-down event on the "enter" button
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
            // Perform action on key press
            ctx.solveSequence(ctx.inputField.getText());
            flag = true;
        }
        return flag;
    }
}
