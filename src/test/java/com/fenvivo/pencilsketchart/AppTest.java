package com.fenvivo.pencilsketchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import appserver.StubServer;

/**
 * Base of the tests: the stub server on this machine serves stubs/data, and the app's server
 * setting points at it before the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final StubServer server = StubServer.startForApp();


    /** Runs the main looper, its clock included, until the condition holds (Volley and tasks answer on it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the view is shown (panels slide in at the end of an animation). */
    protected static void waitShown(View view) {
        waitFor("a panel to show", () -> view.getVisibility() == View.VISIBLE);
    }

    /** The first view of the type below root, depth first. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types a colour into the latest colour dialog, then presses its ok. */
    protected static void pickColour(String hex) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(hex);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Types the text into the latest bubble dialog, then presses its OK. */
    protected static void enterBubbleText(String text) {
        View bubble = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(bubble, EditText.class).setText(text);
        find(bubble, Button.class).performClick();
    }

    /** Waits for the activity that from starts, checks its class and brings it up as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        waitFor(type.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
