/*
 * Unity calls the methods of this base class, and results go back through
 * UnityPlayer.UnitySendMessage to the object SDK_Object, as a method name plus a string argument.
 * Init and OnActivityCreate both take _activity from UnityPlayer.currentActivity, so subclasses
 * that use it need one of them to run first. Login failure, payment results, logout and quit send
 * fixed messages here, while the success hooks stay empty. Two nested enums turn integer codes
 * from Unity into role-info and currency values.
 */
package com.sdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

/**
 * Common SDK: the base bridge between Unity and a channel SDK. Most hooks here do nothing, and
 * subclasses override the ones their channel needs.
 */
public class CommonSDKManager {
    protected Activity _activity;
    public final String CURRENCY = "星钻";

    protected final String TAG = "Sanguo";
    protected final String UNITY_OBJECT = "SDK_Object";
    protected final int GAME_RATE = 10;
    protected String _platformType = ""; //平台名称(渠道信息)
    protected String _notifyUrl = "";

    public void Init() {
        // Captures the activity Unity is running in, which subclasses use for UI-thread calls.
        _activity = UnityPlayer.currentActivity;
    }

    public void Login(String params) {
    }

    public void Pay(int price, int currencyType, int unitId, String unitName, String unitDesc, int unitPriceOverride, String extInfo, String notifyurl) {
    }

    public void Logout() {
    }

    public void OnLogout() {
        // Sends an empty argument; Unity only learns that a logout happened.
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnLogout", "");

    }

    public void ShowCenter() {
    }

    public void LoginRapidly() {
        // No new login is made; in a subclass this resends whatever session data OnLoginSuccess
        // builds from stored fields.
        OnLoginSuccess();
    }

    public void SendPlayerInfo(int infoType, int zoneId, String zoneName, long playerId, int playerLevel, String playerName, long playerCreateTime, int roleLevelLastChangeTime, int vipValue, String gangName) {
    }

    public void OnGameLoginSuccess(String msg) {

    }

    public void OnLoginSuccess() {

    }

    public void OnLoginFailed() {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnLoginFailed", "");
    }

    public void OnPaySuccess(String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnPaySuccess", msg);
    }

    public void OnPayFailed(String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnPayFailed", msg);
    }

    public void OnApplicationPause(boolean pauseStatus) {
    }

    public void QuitGame() {
        //no third-party exiter provided
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnNo3rdExiterProvide", "");
    }

    public void OnQuitGame() {
        // Resources are released before Unity is told to quit, so subclass cleanup runs while the
        // activity still exists.
        ReleaseResource();
        //call unity to quit
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnQuitGame", "");
    }

    public String GetChannelLabel() {
        // Empty unless a subclass sets _platformType; SDKManager sets it to pf_qmore.
        return _platformType;
    }

    public void ReleaseResource() {
    }

    public void ShowFloatWindow(boolean visible) {
    }

    public void OnApplicationCreate(Application application) {
    }

    public void OnActivityCreate() {
        _activity = UnityPlayer.currentActivity;
    }

    public void OnActivityStart() {
    }

    public void OnActivityRestart() {
    }

    public void OnActivityResume() {
    }

    public void OnActivityPause() {
    }

    public void OnActivityStop() {
    }

    public void OnActivityDestroy() {
    }

    public void OnActivityNewIntent(Intent newIntent) {
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Role-info kinds sent from Unity as integers; apart from None, each value is a distinct power
     * of two.
     */
    enum RoleInfoType {
        None(0),
        Login(1),
        CreatePlayer(2),
        LevelUp(4),
        QuitGame(8);

        private int value = 0;

        RoleInfoType(int value) {
            this.value = value;
        }

        /**
         * This overloads the built-in valueOf(String). An unlisted code such as 3 returns null
         * rather than throwing.
         */
        public static RoleInfoType valueOf(int value) {
            switch (value) {
                case 0:
                    return None;
                case 1:
                    return Login;
                case 2:
                    return CreatePlayer;
                case 4:
                    return LevelUp;
                case 8:
                    return QuitGame;
                default:
                    return null;
            }
        }

        public int value() {
            return this.value;
        }

        /**
         * Capital-T ToString does not override toString; it returns the number, e.g. LevelUp gives
         * "4".
         */
        public String ToString() {
            return String.valueOf(this.value);
        }
    }

    /**
     * Currency codes 0 to 8 follow declaration order, and each constant's value string equals its
     * name.
     */
    enum CurrencyType {
        Standard("Standard"),
        CNY("CNY"),
        USD("USD"),
        HKD("HKD"),
        TWD("TWD"),
        MYR("MYR"),
        SGD("SGD"),
        IDR("IDR"),
        THB("THB");

        private String value = "Standard";

        CurrencyType(String value) {
            this.value = value;
        }

        /**
         * Unity passes the index, e.g. 2 gives USD. Any code outside 0 to 8 returns null.
         */
        public static CurrencyType valueOf(int value) {
            switch (value) {
                case 0:
                    return Standard;
                case 1:
                    return CNY;
                case 2:
                    return USD;
                case 3:
                    return HKD;
                case 4:
                    return TWD;
                case 5:
                    return MYR;
                case 6:
                    return SGD;
                case 7:
                    return IDR;
                case 8:
                    return THB;
                default:
                    return null;
            }
        }

        public String value() {
            return this.value;
        }

        public String ToString() {
            return String.valueOf(this.value);
        }
    }

}
