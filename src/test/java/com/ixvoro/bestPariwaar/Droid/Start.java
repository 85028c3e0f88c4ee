/*
 * Starts the launcher activity under Robolectric and takes the first activity it asks to open. It
 * then starts that activity with the same intent and prints its class name and the visible text
 * beneath its content root, walking the view tree depth-first.
 */
package com.ixvoro.bestPariwaar.Droid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvoro.bestPariwaar.Droid.Activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: the launcher under Robolectric against the stand-in, printing the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTestBase {

    @Test
    public void run() throws Exception {
        // getNextStartedActivity removes and returns the intent the launcher started. If the
        // launcher started nothing, it is null and the next line throws.
        Intent intent = shadowOf(start(LauncherActivity.class)).getNextStartedActivity();
        Activity screen = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // A text view with empty text prints its hint in brackets, so an empty input field
            // still shows what it asks for.
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
