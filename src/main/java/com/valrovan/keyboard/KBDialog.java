package com.valrovan.keyboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.Selection;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

/** Dialog hosting a hidden text field that receives soft keyboard input. */
public class KBDialog extends Dialog {
	/** Custom {@link EditText} for setting up input type etc. */
	private class KBView extends EditText implements TextView.OnEditorActionListener {
		@SuppressLint("NewApi")
		public KBView(Context ctx) {
			super(ctx);

			// Intercept action button presses.
			setOnEditorActionListener(this);
		}

		@Override
		public boolean onCheckIsTextEditor() {
			return true;
		}

		@Override
		public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
			// Plain single-line text without suggestions, with Send as the keyboard action; the
			// keyboard never takes the full screen or an extracted text view.
			outAttrs.actionLabel = null;
			outAttrs.inputType = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			outAttrs.imeOptions = EditorInfo.IME_ACTION_SEND
					| EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;
			// A non-editor BaseInputConnection writes IME input straight into this view's
			// Editable, which fires the text listeners.
			return new BaseInputConnection(this, false);
		}

		@Override
		public boolean onEditorAction(TextView view, int actionId,
				KeyEvent event) {
			// Did the user press an action button?
			if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
				onTextCompleted(true);
			}

			return true;
		}

		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event) {
			// Did the user press the "back" button?
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back ends input as not confirmed and closes the dialog; returning true stops the
				// system handling it again.
				onTextCompleted(false);
				return true;
			}

			return super.onKeyPreIme(keyCode, event);
		}
	}

	// Blocks cancel() while a touch event is being handled.
	private boolean canCancel;

	/**
	 * The listener to use when this dialog receives updates.
	 */
	private final KBInputListener listener;

	/** Set when the text has been handled by the listener. */
	private boolean textCompleted = false;

	/** The dialog's root view. */
	private final KBView inputView;

	public int touchX;

	public int touchY;

	public KBDialog(Context ctx, KBInputListener listener) {
		super(ctx);

		// Starts true so cancel works until a touch is being processed.
		canCancel = true;

		// Placed at the bottom of the screen.
		super.getWindow().setGravity(Gravity.BOTTOM);

		// No title bar.
		super.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Asks for the soft keyboard to be shown as soon as the window gets focus.
		super.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Transparent background.
		super.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.listener = listener;

		this.inputView = new KBView(ctx);

		// The listener receives every text change of the hidden field; it is detached again in
		// onStop.
		inputView.addTextChangedListener(listener);
		super.setContentView(inputView);

		// Set the focus.
		inputView.setFocusableInTouchMode(true);

		// Keep the view tiny and invisible.
		inputView.setHeight(1);
		inputView.setWidth(1);
		inputView.setWillNotDraw(true);
		inputView.setCursorVisible(false);
		inputView.setAlpha(0);
		super.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 背景不变黑
	}

	/**
	 * Call this method to indicate that the text is completed.
	 * 
	 * @param actionKey
	 *            Indicate whether the action key fired.
	 * 
	 * @post Sent to the listener.
	 */
	private void onTextCompleted(boolean actionKey) {
		// Without the action key the dialog is closed.
		if (!actionKey) {
			// Flag set before dismiss so dismiss does not report a second, duplicate completion.
			textCompleted = true;
			dismiss();
		}

		listener.onTextCompleted(actionKey);
	}

	public void appendString(String text) {
		inputView.getText().append(text);
	}

	@Override
	public void cancel() {
		if (canCancel) {
			super.cancel();
		}
	}

	public void clearText() {
		if (inputView.getText().length() > 0)
			inputView.getText().clear();
	}

	public void clearTouchPoint() {
		touchX = 0;
		touchY = 0;
	}

	@Override
	public void dismiss() {
		// If the dialog was closed, make sure the listener knows about it.
		if (!this.textCompleted) {
			// Covers dismissals from outside, such as close() or cancel, which have not reported
			// completion yet.
			this.listener.onTextCompleted(false);
		}

		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
		inputView.removeTextChangedListener(listener);
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Records where an outside touch landed; cancelling is blocked meanwhile.
		canCancel = false;
		// Cancel is blocked during the default handling, which cancels on outside touches, so a
		// tap outside does not close the keyboard.
		boolean handled = super.onTouchEvent(event);
		canCancel = true;
		// The raw screen position is kept only when the default handling consumed the touch; false
		// lets the touch fall through.
		if (handled) {
			touchX = (int) event.getRawX();
			touchY = (int) event.getRawY();
		}
		return false;
	}

	public void setIndex(int index) {
		int len = inputView.getText().length();
		// Clamps into 0..length; for text "abc", index 7 becomes 3 and -2 becomes 0.
		Selection.setSelection(inputView.getText(), Math.min(len, Math.max(0, index)));
	}

	@Override
	public void show() {
		super.show();

		// Give the hidden EditText focus so the keyboard opens.
		inputView.requestFocus();
	}
}
