package com.valrovan.keyboard;

import android.text.TextWatcher;

/** Receives the text changes of the keyboard dialog and the end of input. */
public interface KBInputListener extends TextWatcher {
	void onTextCompleted(boolean pressedButton);
}
