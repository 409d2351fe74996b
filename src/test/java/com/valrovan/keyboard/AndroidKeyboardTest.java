/*
 * Drives AndroidKeyboard as a caller that polls it would. open shows a dialog with an EditText
 * holding the given text, and getText follows typing into that field. isDone and isCanceled report
 * how editing ended, and close hides the dialog but keeps the last text. Visibility changes are
 * only observed after the main looper is idled. The second test calls open from another thread and
 * then reopens with new text.
 */
package com.valrovan.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AndroidKeyboardTest {
    @Test
    public void typesIntoTheDialogAndFinishesWithTheActionKey() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidKeyboard.open("ab");
        // The dialog appears only after the queued main-looper tasks run, so isVisible is checked
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AndroidKeyboard.isVisible());
        // The focused view inside the latest dialog's decor view is the text field, so appending
        // to it is what getText sees.
        EditText field = (EditText) ShadowDialog.getLatestDialog().getWindow().getDecorView().findFocus();
        field.getText().append("c");
        assertEquals("abc", AndroidKeyboard.getText());
        assertFalse(AndroidKeyboard.isDone());

        // Pressing the send action key marks editing done and not canceled.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AndroidKeyboard.isDone());
        assertFalse(AndroidKeyboard.isCanceled());

        AndroidKeyboard.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AndroidKeyboard.isVisible());
        assertEquals("abc", AndroidKeyboard.getText());
    }

    @Test
    public void isNotDoneBeforeShownAndReopensWithTheNewText() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Thread unity = new Thread(() -> AndroidKeyboard.open("ab"));
        unity.start();
        unity.join();
        // Before the looper runs the queued show, both flags read false, so a poll straight after
        // open reports nothing finished yet.
        assertFalse(AndroidKeyboard.isDone());
        assertFalse(AndroidKeyboard.isCanceled());
        shadowOf(Looper.getMainLooper()).idle();

        // Reopening replaces the field's contents: appending y gives xy, not aby.
        AndroidKeyboard.open("x");
        EditText field = (EditText) ShadowDialog.getLatestDialog().getWindow().getDecorView().findFocus();
        field.getText().append("y");
        assertEquals("xy", AndroidKeyboard.getText());
        AndroidKeyboard.close();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
