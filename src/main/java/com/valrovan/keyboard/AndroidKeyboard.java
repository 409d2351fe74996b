package com.valrovan.keyboard;

import android.app.Activity;
import android.text.Editable;

import com.unity3d.player.UnityPlayer;

/**
 * Provides access to an Android soft keyboard, optionally displayed on top of a
 * Unity3D application.
 */
public class AndroidKeyboard implements KBInputListener {
	/**
	 * Static facade over a single instance; every entry point locks on the class so Unity calls
	 * never interleave state changes.
	 */
	@SuppressWarnings("unused")
	static final String logTag = "AndroidKeyboard";

	public static void cancel() {
		synchronized (AndroidKeyboard.class) {
			instance.doCancel();
		}
	}

	public static void clearInputField() {
		synchronized (AndroidKeyboard.class) {
			instance.clearInput();
		}
	}

	public static void clearTouchPosition() {
		synchronized (AndroidKeyboard.class) {
			instance.clearTouchPos();
		}
	}

	public static void close() {
		synchronized (AndroidKeyboard.class) {
			instance.doClose();
		}
	}

	public static String getText() {
		synchronized (AndroidKeyboard.class) {
			return instance.doGetText();
		}
	}

	public static int getTouchX() {
		synchronized (AndroidKeyboard.class) {
			return instance.touchX();
		}
	}

	public static int getTouchY() {
		synchronized (AndroidKeyboard.class) {
			return instance.touchY();
		}
	}

	public static boolean isActionPress() {
		synchronized (AndroidKeyboard.class) {
			return instance.actionButtonPress();
		}
	};

	public static boolean isCanceled() {
		synchronized (AndroidKeyboard.class) {
			return instance.doIsCanceled();
		}
	}

	public static boolean isDone() {
		synchronized (AndroidKeyboard.class) {
			return instance.doIsDone();
		}
	}

	public static boolean isVisible() {
		synchronized (AndroidKeyboard.class) {
			return instance.doIsVisible();
		}
	}

	public static void open(String text) {
		synchronized (AndroidKeyboard.class) {
			instance.doOpen(text);
		}
	}

	public static void updateActionPress(boolean pressed) {
		synchronized (AndroidKeyboard.class) {
			instance.updateActionButtonState(pressed);
		}
	}

	public static void updateEditIndex(int index) {
		synchronized (AndroidKeyboard.class) {
			instance.updateEditPos(index);
		}
	}

	/** The dialog shown to perform the actual input. */
	private KBDialog inputDialog = null;

	/**
	 * Text passed to {@link #open(String)}; appended to the dialog once it is
	 * shown and prefixed to the result of {@link #doGetText()} until then.
	 */
	private String defaultString = "";

	/** The last input string buffered while showing the dialog. */
	private String lastKnownInputText = "";

	/** Indicates whether the action button in the keyboard has been pressed. */
	private boolean wasActionButtonPressed = false;

	/** Set from open until the UI thread has shown the dialog, so input is not reported done meanwhile. */
	private volatile boolean opening = false;

	/** The single instance of this class. */
	private static final AndroidKeyboard instance = new AndroidKeyboard();

	private int cacheIndex;

	// Can not be instantiated.
	private AndroidKeyboard() {
	}

	public boolean actionButtonPress() {
		return wasActionButtonPressed;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int begin, int count,
			int after) {

	}

	/**
	 * Resets the buffered strings at once, but clears the visible field on the UI thread, where
	 * the dialog may only be touched.
	 */
	public void clearInput() {
		this.lastKnownInputText = "";
		this.defaultString = "";

		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (doIsVisible()) {
					inputDialog.clearText();
				}
			}
		});
	};

	public void clearTouchPos() {
		if (inputDialog != null) {
			inputDialog.clearTouchPoint();
		}
	}

	/**
	 * Before the dialog shows, the start text is still in defaultString; after showing it is moved
	 * into the field, so this returns the whole text either way.
	 */
	public String doGetText() {
		return defaultString + lastKnownInputText;
	}

	/**
	 * Canceled means the dialog is gone or finished without the action button having been pressed.
	 */
	public boolean doIsCanceled() {
		return doIsDone() && !wasActionButtonPressed;
	}

	/**
	 * Done once the dialog is no longer showing (and no open waits to show it), or as soon as the
	 * action button fires while it stays open.
	 */
	public boolean doIsDone() {
		return (!opening && !doIsVisible()) || wasActionButtonPressed;
	}

	private void doCancel() {
		if (inputDialog != null) {
			inputDialog.cancel();
		}
	};

	/**
	 * Dismiss runs on the UI thread; inputDialog is nulled there so later visibility checks report
	 * hidden.
	 */
	private void doClose() {
		this.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				synchronized (AndroidKeyboard.class) {
					if (inputDialog == null) {
						return;
					}

					inputDialog.dismiss();
					inputDialog = null;
				}
			}
		});
	}

	private boolean doIsVisible() {
		return inputDialog != null && inputDialog.isShowing();
	}

	/**
	 * The start text and cleared input are set immediately so doGetText is right before the UI
	 * thread creates the dialog.
	 */
	private void doOpen(String startText) {
		defaultString = startText;
		lastKnownInputText = "";
		// Reopening a visible dialog only replaces the text in its field; the action-button flag
		// keeps its value.
		if (!doIsVisible()) {
			wasActionButtonPressed = false;
			opening = true;
		}

		this.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Checked again on the UI thread because two opens can both pass the first check
				// before either dialog exists; the later one then replaces the text.
				if (doIsVisible()) {
					inputDialog.clearText();
				} else {
					inputDialog = new KBDialog(getActivity(), AndroidKeyboard.this);
					inputDialog.show();
				}
				// After appending, the start text is now inside the field and reported through
				// onTextChanged, so it is cleared here to avoid doubling it.
				inputDialog.appendString(startText);
				defaultString = "";
				opening = false;
			}
		});
	}

	private Activity getActivity() {
		return UnityPlayer.currentActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int begin, int before, int count) {
		lastKnownInputText = s.toString();
	}

	@Override
	public void onTextCompleted(boolean pressedButton) {
		wasActionButtonPressed = pressedButton;
	}

	/**
	 * Reports 0 when no dialog exists, the same value clearTouchPoint resets to.
	 */
	public int touchX() {
		if (inputDialog == null) {
			return 0;
		}

		return inputDialog.touchX;
	}

	public int touchY() {
		if (inputDialog == null) {
			return 0;
		}

		return inputDialog.touchY;
	}

	public void updateActionButtonState(boolean pressed) {
		wasActionButtonPressed = pressed;
	}

	/**
	 * The index is stored in a field so the UI-thread task uses the latest value; setIndex clamps
	 * it to the text length.
	 */
	public void updateEditPos(int editIndex) {
		this.cacheIndex = editIndex;
		this.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (doIsVisible()) {
					if (inputDialog == null) {
						return;
					}
					inputDialog.setIndex(cacheIndex);
				}
			}
		});
	}
}
