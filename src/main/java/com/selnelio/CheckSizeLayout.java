/*
 * A RelativeLayout that, on every size change, compares its new height with a threshold chosen
 * from the screen density. It then tells an optional SoftKeyboardListener whether the layout is
 * too short or tall enough, and afterwards lets RelativeLayout handle the change itself. The
 * activity registers its listener through the setter so that the number table can be hidden while
 * space is short.
 */
package com.selnelio;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

public class CheckSizeLayout extends RelativeLayout {
	private SoftKeyboardListener keyboardListener;

	public CheckSizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {	
		Log.d("SOFTK", "The screen height is " + Integer.toString(h));
				
		int h_ideal = 0;		
		int dpi = getResources().getDisplayMetrics().densityDpi;
		
		switch (dpi) {
			case DisplayMetrics.DENSITY_MEDIUM:
				Log.d("SOFTK","The device is Medium DPI");
				h_ideal = 435;
				break;			
			case DisplayMetrics.DENSITY_HIGH:
				Log.d("SOFTK","The device is High DPI");
				h_ideal = 590;
				break;
			// Extra-high density has no break, so it falls into the default formula: 320 dpi gives
			// 90 + 2.125*320 = 770.
			case DisplayMetrics.DENSITY_XHIGH:
				Log.d("SOFTK","The devices is extra-High DPI");
			default:
				Log.d("SOFTK","DPI = " + Integer.toString(dpi));
				h_ideal = (int)(90 + 2.125*dpi);
				break;
		}

		
		// With no listener registered, the height is only logged.
		if (keyboardListener != null) {			
			if (h < h_ideal) {
				keyboardListener.onScreenTooShort();
				Log.d("SOFTK", "Screen is too short");
			}
			else {
				keyboardListener.onScreenTallEnough();
				Log.d("SOFTK", "Screen is tall enough");
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Assign the listener implementing events interface that will receive the events
	 * 
	 * @param listener the listener implementing events interface
	 */
	public final void setOnSoftKeyboardListener(final SoftKeyboardListener listener) {
		this.keyboardListener = listener;
	}
}
