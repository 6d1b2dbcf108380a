package com.zenranor.tw.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrinor.sdk.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (left out of the test run): the launcher activity with the server stand-in
 * up, the permission request answered as the system would, then Unity's Login call; it prints
 * the screen that is shown and, after its guest button, what Unity got.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        System.out.println("SDK server stand-in: " + Host.SERVER.host());
        Host.phoneId("356938035643809");
        MainActivity screen = Host.loginScreen(Host.start());
        System.out.println("Shown: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "  ");
        Host.view(screen, "xyo_fm_login_guest_rl").performClick();
        Host.await(() -> !Host.received("SDK_Object.OnLoginSuccess").isEmpty());
        System.out.println("Unity got, after the guest button:");
        for (String message : Host.unity()) {
            System.out.println("  " + message);
        }
    }

    private static void print(View view, String indent) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
