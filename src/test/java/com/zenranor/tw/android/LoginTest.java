/*
 * Robolectric tests that drive the login flow as Unity would: SDKManager calls start it, Host
 * clicks buttons on the login screen, and the results are read back from the messages Unity
 * received, from toasts and from the activities started. The tests share the SDKManager singleton
 * and Host's server, so each starts its own launcher activity, and several set their own phone id
 * first.
 */
package com.zenranor.tw.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrinor.sdk.CyriNorSDK;
import com.cyrinor.sdk.activity.MainActivity;
import com.sdk.common.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Jobs 2, 3, 6 (guest), 7 and 11: the login screen, guest login, remembered login, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final SDKManager bridge = SDKManager.getInstance();

    /** The JSON of the last OnLoginSuccess that Unity got, once it has come. */
    private static JSONObject loginSuccess(int count) {
        // Waits for at least count successes and returns the newest, so a test can ask for its
        // second or third login while the earlier ones are still in the log.
        Host.await(() -> Host.received("SDK_Object.OnLoginSuccess").size() >= count);
        List<String> logins = Host.received("SDK_Object.OnLoginSuccess");
        return JSON.parseObject(logins.get(logins.size() - 1));
    }

    @Test
    public void loginScreenShowsThreeButtonsAndBackFails() {
        MainActivity screen = Host.loginScreen(Host.start());
        for (String button : new String[] {"xyo_fm_login_guest_rl", "xyo_fm_login_google_rl", "xyo_fm_login_facebook_rl"}) {
            assertEquals(View.VISIBLE, Host.view(screen, button).getVisibility());
        }
        screen.onBackPressed();
        // Pressing back on the screen must send Unity exactly one message, OnLoginFailed with an
        // empty argument, and nothing else.
        assertEquals(Arrays.asList("SDK_Object.OnLoginFailed()"), Host.unity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void guestLoginIsRememberedUntilLogout() {
        Host.phoneId("356938035643809");
        UnityPlayerActivity unity = Host.start();
        MainActivity screen = Host.guest(unity);
        JSONObject login = loginSuccess(1);
        assertEquals(Arrays.asList("guest"), Host.received("Game Initializer.SetLoginType"));
        assertEquals("pf_qmore", login.getString("channelid"));
        assertFalse(login.getString("uid").isEmpty());
        assertEquals(32, login.getString("productcode").length());
        assertTrue(screen.isFinishing());
        assertTrue(bridge.IsGuest());

        // remembered: the next Login logs the same user in without a screen
        bridge.Login("");
        assertEquals(login.getString("uid"), loginSuccess(2).getString("uid"));
        assertNull(shadowOf(unity).getNextStartedActivity());

        // LoginRapidly also logs the remembered guest straight in, as the third success.
        bridge.LoginRapidly();
        assertEquals(login.getString("uid"), loginSuccess(3).getString("uid"));
        bridge.Logout();
        assertEquals("SDK_Object.OnLogout()", Host.unity().get(Host.unity().size() - 1));
        // After Logout the user is forgotten, so Login opens MainActivity again; loginScreen
        // asserts that.
        Host.loginScreen(unity);
    }

    @Test
    public void withoutADeviceIdTheDialogMakesOne() {
        UnityPlayerActivity unity = Host.start();
        // The permission is denied after start, which granted it, so the guest button runs without
        // phone access and falls back to the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity screen = Host.loginScreen(unity);
        Host.view(screen, "xyo_fm_login_guest_rl").performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button creates the id, and the login then goes on to succeed and closes the
        // screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        loginSuccess(1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void serverErrorsShowAToast() {
        Host.phoneId("356938035643810");
        UnityPlayerActivity unity = Host.start();
        // A login secret the server does not share makes the login fail; the screen shows "sign
        // error" in a toast and stays open.
        CyriNorSDK.getInstance().getSdkParams().setLoginSecret("not the secret");
        MainActivity screen = Host.loginScreen(unity);
        Host.view(screen, "xyo_fm_login_guest_rl").performClick();
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("sign error", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // remembered guest that fails: a toast, OnLoginFailed and the login screen
        ShadowToast.reset();
        bridge.Login("");
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("SDK_Object.OnLoginFailed()", Host.unity().get(Host.unity().size() - 1));
        Intent started = shadowOf(unity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bridgeCallsAndSwitchAccount() {
        Host.phoneId("356938035643814");
        UnityPlayerActivity unity = Host.start();
        Host.guest(unity);
        bridge.QuitGame();
        bridge.OnQuitGame();
        CyriNorSDK.getInstance().switchAccount();
        // subList(2, 5) skips the two messages the guest login sent, then expects one message each
        // from QuitGame, OnQuitGame and switchAccount, in that order.
        assertEquals(Arrays.asList("SDK_Object.OnNo3rdExiterProvide()", "SDK_Object.OnQuitGame()", "SDK_Object.OnLogout()"), Host.unity().subList(2, 5));
        // Switching accounts also opens the login screen.
        assertEquals(MainActivity.class.getName(), shadowOf(unity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("pf_qmore", bridge.GetChannelLabel());

        // the switched-out user is gone: there is no account to bind
        CyriNorSDK.getInstance().bindAccount();
        assertNull(shadowOf(unity).getNextStartedActivity());
    }
}
