/*
 * Shared keys and codes: string keys for SDK settings, the saved login mode, MainActivity actions
 * and pay parameters, plus integer request and result codes. The request codes 1000, 1001 and 1002
 * are distinct, so permission and activity results can be told apart.
 */
package com.cyrinor.sdk.constant;

public class Constant {

	public static final String SDK_KEY_APPID = "xiyou_sdk_appid";
	public static final String SDK_KEY_SECRET = "xiyou_sdk_secret";
	public static final String SDK_KEY_CHANNEL = "xiyou_key_channel";
	public static final String SDK_KEY_LOGIN_SECRET = "xiyou_key_login_secret";
	public static final String SDK_KEY_GOOGLE_PUBLIC_KEY = "xiyou_key_google_public_key";
	public static final String SDK_KEY_GOOGLEOAUTH = "xiyou_sdk_google_oauth";
	public static final String SDK_KEY_GOOGLE_APPID = "xiyou_key_google_appid";
	public static final String SDK_KEY_ISDEBUG = "xiyou_key_isdebug";
	public static final String SDK_KEY_ORIENTATION = "xiyou_key_orientation";
	public static final String SDK_KEY_IS_RECORD_LOGIN = "xiyou_key_is_record_login";
	public static final String SDK_KEY_IS_PERMISSION = "xiyou_key_is_permission_requst";

	/**
	 * A preference key that login() reads; logout and switchAccount write an empty string to it.
	 */
	public static final String SDK_KEY_LOGIN_MODE = "xiyou_oversea_sp_login_mode";
	/**
	 * Values of the "action" extra sent to MainActivity: login from the login paths, bind from
	 * bindAccount.
	 */
	public static final String AC_LOGIN_ACTION = "ac_login_action";
	public static final String AC_BIND_ACTION = "ac_bind_action";
	/**
	 * Compared with SDKParams.getOrientation() in BaseActivity; any other value leaves orientation
	 * unset.
	 */
	public static final int ORIENTATION_LANDSCAPE = 1;
	public static final int ORIENTATION_PORTRAIT = 2;
	public static final String SDK_PAY_PARAMS_CPORDER = "xiyou_pay_params_orderId";
	public static final String SDK_PAY_PARAMS_PRODUCT_ID = "xiyou_pay_params_product_id";
	public static final String SDK_KEY_GOOGLE_PAY_INFO = "xiyou_key_google_pay_info";
	public static final int SDK_GOOGLE_PAY_REQUST_CODE = 1001;
	public static final int SDK_GOOGLE_LOGIN_REQUST_CODE = 1002;
	public static final int SDK_PERMISSION_CODE = 1000;

	public static final int SDK_TASK_SUCCESS_CODE = 200;
	public static final int SDK_TASK_FAIL_CODE = -200;

}
