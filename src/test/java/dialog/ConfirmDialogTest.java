/*
 * Robolectric tests of the app's confirm and message dialogs, shown over a bare AppCompatActivity.
 * showConfirm builds a dialog whose listener sets the confirmed flag. The button tests click one
 * button, drain the main looper, and check both the flag and whether the dialog is still shown.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    private AppCompatActivity activity;
    /**
     * JUnit makes a new instance for each test method, so this starts false every time and only
     * the listener can set it.
     */
    private boolean confirmed;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private ConfirmDialog showConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("Delete all?");
        dialog.setOnConfirmListener(() -> confirmed = true);
        dialog.show();
        return dialog;
    }

    @Test
    public void confirmRunsTheAction() {
        ConfirmDialog dialog = showConfirm();
        // The looper is drained after the click so that the posted dismissal has run before
        // isShowing is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(confirmed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelDoesNot() {
        ConfirmDialog dialog = showConfirm();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(confirmed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void messageDialogShowsItsMessage() {
        // Declared as MessageDialog to show that ConfirmDialog2 can be used through that type.
        MessageDialog dialog = new ConfirmDialog2(activity);
        dialog.setMessageText("The order is empty.");
        dialog.show();
        // android.R.id.message is the platform id of the message view in an AlertDialog layout.
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("The order is empty.", message.getText().toString());
    }
}
