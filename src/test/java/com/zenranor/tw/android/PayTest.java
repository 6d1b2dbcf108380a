/*
 * Drives Unity's Pay through the SDKManager bridge under Robolectric and checks what reaches the
 * test server and Unity. Each test logs a guest in with guest(). pay() then calls Pay and captures
 * the purchase activity it starts, and bought() hands back a Google Play style result for that
 * activity. reports() counts the /mob/payed_order requests that name one order, retries included.
 * destroy() tears the launcher down through the bridge after every test.
 */
package com.zenranor.tw.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrinor.sdk.util.XiYouSharedPUtils;
import com.sdk.common.SDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Jobs 9 and 10: pay, the purchase reports and their retries, saved unreported purchases. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Preferences key read after a pause to see whether an unreported purchase was saved, and
     * written back to replay that purchase on a fresh start.
     */
    private static final String PAY_INFO = "xiyou_key_google_pay_info";
    private final SDKManager bridge = SDKManager.getInstance();

    /** The launcher goes as it would, taking the billing helper with it. */
    @After
    public void destroy() {
        // Runs after every test, before the next test builds its own launcher.
        bridge.OnActivityDestroy();
    }

    /** The launcher with a guest logged in, Play Services installed or not. */
    private static ActivityController<UnityPlayerActivity> guest(boolean playServices) {
        // Only a true argument makes Play Services available; withoutPlayServicesPayFails relies
        // on the false case.
        if (playServices) {
            Host.playServices();
        }
        // Set before the activity is built, so the device ID is already in place while setup()
        // runs.
        Host.phoneId("356938035643812");
        ActivityController<UnityPlayerActivity> launcher = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Permissions are answered before the guest login, since StartTest shows init reporting
        // success only after the request is answered.
        Host.grant(launcher.get());
        Host.guest(launcher.get());
        return launcher;
    }

    /** Unity's Pay for the product, up to the purchase it starts. */
    private ShadowActivity.IntentForResult pay(Activity unity, String product) {
        // Cleared first so that the started activity seen next can only come from this Pay call.
        shadowOf(unity).clearNextStartedActivities();
        // The arguments show up at the server: 100 as payAmount, the product as productID and the
        // charge string as chargeParams.
        bridge.Pay(100, 2, 7, "Gems", product, 1, "cp-charge", "");
        // Pay returns before the purchase starts, so the test waits until an activity for result
        // appears.
        Host.await(() -> shadowOf(unity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(unity).getNextStartedActivityForResult();
        // 1001 is the request code the purchase was started with; bought() answers through the
        // same intent.
        assertEquals(1001, started.requestCode);
        assertEquals(product, started.intent.getStringExtra("productId"));
        return started;
    }

    /** Google Play's answer to the purchase: bought, for the order in the payload. */
    private static void bought(Activity unity, ShadowActivity.IntentForResult started, String orderid) {
        // Built the way the purchase JSON is parsed on return. For a payload X, the order is
        // GPA.X, the token is token-X and the signature is signed-X, which payOrdersBuysAndReports
        // then finds again in the report.
        JSONObject purchase = new JSONObject();
        purchase.put("orderId", "GPA." + orderid);
        purchase.put("productId", started.intent.getStringExtra("productId"));
        purchase.put("purchaseState", 0);
        purchase.put("developerPayload", orderid);
        purchase.put("purchaseToken", "token-" + orderid);
        // RESPONSE_CODE 0 is the billing OK code, so together with RESULT_OK this reads as a
        // successful purchase.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase.toJSONString()).putExtra("INAPP_DATA_SIGNATURE", "signed-" + orderid);
        shadowOf(unity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /**
     * Counts every /mob/payed_order request that names the order, whatever the server answered, so
     * the retries of a refused report are counted too.
     */
    private static int reports(String orderid) {
        int count = 0;
        for (JSONObject report : Host.SERVER.received("/mob/payed_order")) {
            // A report without an orderid gives null here, which equals never matches, so that
            // report is not counted.
            count += orderid.equals(report.getString("orderid")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void payOrdersBuysAndReports() {
        UnityPlayerActivity unity = guest(true).get();
        // The guest's uid, read from the first login message Unity got; the order must carry the
        // same user.
        String uid = JSON.parseObject(Host.received("SDK_Object.OnLoginSuccess").get(0)).getString("uid");
        ShadowActivity.IntentForResult started = pay(unity, "gem_100");
        List<JSONObject> orders = Host.SERVER.received("/mob/make_order");
        // The newest make_order request is the one this Pay sent.
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals("gem_100", order.getString("productID"));
        assertEquals(100, order.getIntValue("payAmount"));
        assertEquals("USD", order.getString("payCurrency"));
        // The charge string reaches the server transformed, not as the plain value passed to Pay.
        assertEquals("Y3AtY2hhcmdl", order.getString("chargeParams"));
        assertEquals(uid, order.getString("userid"));

        // The SDK's order ID travels as the developer payload, and the report is later counted by
        // that ID.
        String orderid = started.intent.getStringExtra("developerPayload");
        bought(unity, started, orderid);
        // Exactly one report means an accepted report is not retried, and Unity must also have
        // heard of the success.
        Host.await(() -> reports(orderid) == 1 && !Host.received("SDK_Object.OnPaySuccess").isEmpty());
        List<JSONObject> sent = Host.SERVER.received("/mob/payed_order");
        JSONObject report = sent.get(sent.size() - 1);
        assertEquals("GPA." + orderid, report.getString("payorderid"));
        assertEquals("signed-" + orderid, report.getString("paysignture"));
        // paytoken holds the whole purchase JSON, so its payload is parsed out and compared.
        assertEquals(orderid, JSON.parseObject(report.getString("paytoken")).getString("developerPayload"));
    }

    @Test
    public void cancelledRefusedOrLoggedOutPaysFail() {
        UnityPlayerActivity unity = guest(true).get();
        ShadowActivity.IntentForResult started = pay(unity, "gem_100");
        // A cancelled purchase comes back with no data; the failure reaches Unity before
        // receiveResult returns, so no wait is needed.
        shadowOf(unity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, Host.received("SDK_Object.OnPayFailed").size());

        // An empty product ID also fails, but only after a wait.
        bridge.Pay(100, 2, 7, "Gems", "", 1, "cp-charge", "");
        Host.await(() -> Host.received("SDK_Object.OnPayFailed").size() == 2);

        bridge.Logout();
        // The order count is taken after Logout, so any order this Pay made would raise it.
        int orders = Host.SERVER.received("/mob/make_order").size();
        bridge.Pay(100, 2, 7, "Gems", "gem_100", 1, "cp-charge", "");
        Host.settle();
        assertEquals(orders, Host.SERVER.received("/mob/make_order").size());
        // Still two failures: a logged-out Pay neither sends an order nor tells Unity it failed.
        assertEquals(2, Host.received("SDK_Object.OnPayFailed").size());
    }

    @Test
    public void withoutPlayServicesPayFails() {
        UnityPlayerActivity unity = guest(false).get();
        shadowOf(unity).clearNextStartedActivities();
        bridge.Pay(100, 2, 7, "Gems", "gem_100", 1, "cp-charge", "");
        Host.await(() -> !Host.received("SDK_Object.OnPayFailed").isEmpty());
        // Without Play Services, Pay shows this toast and reports failure without starting a
        // purchase.
        assertEquals("Google Play is not available on this device", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(unity).getNextStartedActivityForResult());
    }

    @Test
    public void failedReportsAreSavedRetriedDroppedAndReloaded() {
        ActivityController<UnityPlayerActivity> launcher = guest(true);
        UnityPlayerActivity unity = launcher.get();
        // The payload names an order the server never made, so each /mob/payed_order report is
        // refused and the purchase stays unreported.
        bought(unity, pay(unity, "gem_100"), "unknown-order");
        Host.await(() -> reports("unknown-order") == 1);
        Host.settle();
        // Pausing the launcher is what writes the unreported purchase to the preferences read
        // next.
        launcher.pause();
        String saved = XiYouSharedPUtils.getString(unity, PAY_INFO, "");
        assertTrue(saved.contains("\"orderid\":\"unknown-order\""));

        // Seconds before each retry; eight retries after the first report make nine reports in
        // all.
        long[] backOff = {60, 60, 180, 180, 180, 300, 300, 300};
        for (int i = 0; i < backOff.length; i++) {
            // Idling one second short of the delay brings no new report, and the last second does.
            // For i = 0, the count is still 1 after 59 s and 2 after 60 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(backOff[i] - 1));
            Host.settle();
            assertEquals(i + 1, reports("unknown-order"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            final int count = i + 2;
            Host.await(() -> reports("unknown-order") == count);
            Host.settle();
        }
        // Ten more minutes bring no tenth report, so retrying stops after the eighth retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        Host.settle();
        assertEquals(9, reports("unknown-order"));
        // The next pause saves again, and the dropped purchase is no longer in what it saves.
        launcher.resume().pause();
        assertFalse(XiYouSharedPUtils.getString(unity, PAY_INFO, "").contains("unknown-order"));

        // what the first pause saved is reported again after the next start's init
        XiYouSharedPUtils.putString(unity, PAY_INFO, saved);
        Host.create();
        // The looper is advanced 60 s before waiting, the same delay as the first retry step; the
        // reloaded purchase makes the tenth report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Host.await(() -> reports("unknown-order") == 10);
    }
}
