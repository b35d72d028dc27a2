package com.selnelio;

/**
 * a listener interface to the event when a soft keyboard is visible on screen (aka the IME)
 */
public interface SoftKeyboardListener {

    /**
     * Called when the layout is shorter than its threshold.
     */
    public abstract void onScreenTooShort();
    
    /**
     * Called when the layout height meets the threshold.
     */
    public abstract void onScreenTallEnough();
   
}
