/*
 * Drives Google and Facebook sign-in through the login screen, a remembered login mode and a guest
 * upgrade. Each sign-in is answered with a result intent, and the test checks what Unity and the
 * test server received. loginScreen() and remembered() run a failed attempt and then a good one
 * against one button or mode. lastSent() reads the newest request the server logged at a path.
 * Success is judged by the Unity messages, the type sent to the server and whether the screen
 * finishes.
 */
package com.zenranor.tw.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrinor.sdk.CyriNorSDK;
import com.cyrinor.sdk.activity.MainActivity;
import com.cyrinor.sdk.constant.Constant;
import com.cyrinor.sdk.util.XiYouSharedPUtils;
import com.facebook.login.FacebookResult;
import com.sdk.common.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 4, 5, 6 (Google and Facebook remembered) and 8: 3rd-party login and guest upgrade. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /**
     * Request code that a Google sign-in result is answered with, on the login screen or on
     * Unity's activity.
     */
    private static final int GOOGLE = 1002;
    private static final int FACEBOOK = 64206;
    private final SDKManager bridge = SDKManager.getInstance();

    /**
     * Newest request at the path; with none logged, get(-1) throws IndexOutOfBoundsException and
     * fails the test.
     */
    private static JSONObject lastSent(String path) {
        List<JSONObject> sent = Host.SERVER.received(path);
        return sent.get(sent.size() - 1);
    }

    /** On the login screen: a failed sign-in only dismisses the dialog, a good one logs in. */
    private static void loginScreen(String button, int requestCode, Intent failed, int failedCode, Intent good, int type, String loginType) {
        MainActivity screen = Host.loginScreen(Host.start());
        Host.view(screen, button).performClick();
        // The failed answer comes first, on the same screen, and must leave nothing behind: no
        // dialog, no Unity message, and the screen still open.
        Host.answer(screen, requestCode, failedCode, failed);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Collections.emptyList(), Host.unity());
        assertFalse(screen.isFinishing());

        // Pressing the same button again, now with a good result, shows that a failure does not
        // block a retry.
        Host.view(screen, button).performClick();
        Host.answer(screen, requestCode, Activity.RESULT_OK, good);
        Host.await(() -> !Host.received("SDK_Object.OnLoginSuccess").isEmpty());
        assertEquals(Arrays.asList(loginType), Host.received("Game Initializer.SetLoginType"));
        // The type field names the platform, 2 for Google and 1 for Facebook, the mapping the test
        // server uses to pick the account.
        assertEquals(type, lastSent("/mob/login_3rdplatform").getIntValue("type"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void googleLogin() {
        // Google's failure is a cancelled result, so it fails on the result code.
        loginScreen("xyo_fm_login_google_rl", GOOGLE, Host.googleCancelled(), Activity.RESULT_CANCELED, Host.google("g-login"), 2, "google");
        assertEquals("g-login", lastSent("/mob/login_3rdplatform").getString("access_token"));
    }

    @Test
    public void facebookLogin() {
        // Facebook's failure comes with RESULT_OK and an error in the intent, so it must be read
        // from the data.
        loginScreen("xyo_fm_login_facebook_rl", FACEBOOK, FacebookResult.error("no"), Activity.RESULT_OK, FacebookResult.token("f-login"), 1, "facebook");
        assertEquals("f-login", lastSent("/mob/login_3rdplatform").getString("access_token"));
    }

    /** A remembered mode: Login signs in silently; a failed sign-in tells Unity and shows the screen. */
    private void remembered(String mode, int requestCode, Intent good, Intent failed, int failedCode) {
        UnityPlayerActivity unity = Host.start();
        // A stored mode makes Login sign in without the screen, and its result is answered on
        // Unity's own activity.
        XiYouSharedPUtils.putString(unity, Constant.SDK_KEY_LOGIN_MODE, mode);
        bridge.Login("");
        Host.answer(unity, requestCode, Activity.RESULT_OK, good);
        Host.await(() -> !Host.received("SDK_Object.OnLoginSuccess").isEmpty());

        // The second Login uses the same mode; its failed answer must tell Unity and open the
        // login screen.
        bridge.Login("");
        Host.answer(unity, requestCode, failedCode, failed);
        assertEquals("SDK_Object.OnLoginFailed()", Host.unity().get(Host.unity().size() - 1));
        assertEquals(MainActivity.class.getName(), shadowOf(unity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rememberedGoogleLogin() {
        remembered("GOOGLE", GOOGLE, Host.google("g-remembered"), Host.googleCancelled(), Activity.RESULT_CANCELED);
    }

    @Test
    public void rememberedFacebookLogin() {
        // Facebook's failure here is a cancel with no data at all.
        remembered("FACEBOOK", FACEBOOK, FacebookResult.token("f-remembered"), null, Activity.RESULT_CANCELED);
    }

    /** The server refuses the token, on the login screen and in a remembered login: Unity hears of it. */
    @Test
    public void refusedTokenFailsTheLogin() {
        UnityPlayerActivity unity = Host.start();
        // With a secret the server does not hold, the request signatures no longer match, so the
        // server answers with an error even though sign-in succeeded.
        CyriNorSDK.getInstance().getSdkParams().setLoginSecret("not the secret");
        MainActivity screen = Host.loginScreen(unity);
        Host.view(screen, "xyo_fm_login_google_rl").performClick();
        Host.answer(screen, GOOGLE, Activity.RESULT_OK, Host.google("g-refused"));
        // The screen finishes on the refusal too, leaving only the failure for Unity.
        Host.await(screen::isFinishing);
        assertEquals(Arrays.asList("SDK_Object.OnLoginFailed()"), Host.unity());

        // the button remembered Google
        bridge.Login("");
        // Answered on Unity's activity, as a remembered login is; the refusal fails the login and
        // brings the screen back.
        Host.answer(unity, GOOGLE, Activity.RESULT_OK, Host.google("g-refused"));
        Host.await(() -> Host.unity().size() == 2);
        assertEquals("SDK_Object.OnLoginFailed()", Host.unity().get(1));
        assertEquals(MainActivity.class.getName(), shadowOf(unity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestUpgrade() {
        Host.phoneId("356938035643811");
        UnityPlayerActivity unity = Host.start();
        Host.guest(unity);
        String uid = JSON.parseObject(Host.received("SDK_Object.OnLoginSuccess").get(0)).getString("uid");

        bridge.UpgradeGuestAccount();
        // Robolectric records started activities without launching them, so the bind screen is
        // built from the intent Unity's activity started.
        MainActivity bind = Robolectric.buildActivity(MainActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
        // In bind mode the guest button is hidden and the prompt asks to bind the account.
        assertEquals(View.GONE, Host.view(bind, "xyo_fm_login_guest_rl").getVisibility());
        assertEquals(bind.getString(bind.getResources().getIdentifier("qrg_fm_bind_acount_prompt", "string", bind.getPackageName())),
                ((TextView) Host.view(bind, "qrg_ac_login_prompt")).getText().toString());
        // Backing out tells Unity the upgrade failed, with an empty message.
        bind.onBackPressed();
        assertEquals(Arrays.asList(""), Host.received("SDK_Object.OnGuestAccountUpgradeFailed"));

        bridge.UpgradeGuestAccount();
        bind = Robolectric.buildActivity(MainActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
        Host.view(bind, "xyo_fm_login_google_rl").performClick();
        Host.answer(bind, GOOGLE, Activity.RESULT_OK, Host.google("g-bind"));
        Host.await(() -> !Host.received("SDK_Object.OnGuestAccountUpgradeSuccess").isEmpty());
        // The bind goes to the guest's own user, so the uid stays the same after the upgrade.
        assertEquals(uid, lastSent("/mob/bind_3rdplatform").getString("userid"));
        // Unity's success message carries that same uid under token.
        assertEquals(uid, JSON.parseObject(Host.received("SDK_Object.OnGuestAccountUpgradeSuccess").get(0)).getString("token"));
        assertFalse(bridge.IsGuest());

        // Once bound, a further upgrade fails at once, making the second failure.
        bridge.UpgradeGuestAccount();
        assertEquals(2, Host.received("SDK_Object.OnGuestAccountUpgradeFailed").size());
    }
}
