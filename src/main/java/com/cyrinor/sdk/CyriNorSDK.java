/*
 * A process-wide singleton that a game calls to start the SDK with its Activity, run login,
 * payment, account binding and switching, and forward lifecycle, activity-result and permission
 * callbacks. init points the Google pay, Facebook and Google sign-in managers at the activity,
 * then reports to the init listener once the phone-state permission request finishes. login either
 * replays the stored login mode (Facebook, Google or guest) when the params allow it, or opens
 * MainActivity's login screen. Third-party results pass through tdloginListener into
 * exchangeToken, which posts them to the server and stores the returned UserModel. init must run
 * before login, pay, bindAccount or onActivityResult, because they use the activity and pay
 * manager it sets.
 */
package com.cyrinor.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyrinor.sdk.activity.MainActivity;
import com.cyrinor.sdk.constant.Constant;
import com.cyrinor.sdk.constant.HttpConstant;
import com.cyrinor.sdk.dialog.ProgressDialog;
import com.cyrinor.sdk.http.HttpRequestCallback;
import com.cyrinor.sdk.http.HttpUtil;
import com.cyrinor.sdk.listener.BindAccountListener;
import com.cyrinor.sdk.listener.ListenerManager;
import com.cyrinor.sdk.listener.LoginListener;
import com.cyrinor.sdk.listener.PayListener;
import com.cyrinor.sdk.listener.SDKInitListener;
import com.cyrinor.sdk.listener.TdLoginListener;
import com.cyrinor.sdk.manager.BasePayManager;
import com.cyrinor.sdk.manager.FaceBookManager;
import com.cyrinor.sdk.manager.GoogleManager;
import com.cyrinor.sdk.manager.GooglePayManager;
import com.cyrinor.sdk.model.UserModel;
import com.cyrinor.sdk.model.type.LoginType;
import com.cyrinor.sdk.util.DeviceUtil;
import com.cyrinor.sdk.util.LogUtil;
import com.cyrinor.sdk.util.SDKParams;
import com.cyrinor.sdk.util.XiYouSharedPUtils;
import com.cyrinor.sdk.util.permission.PermissionReslutListener;
import com.cyrinor.sdk.util.permission.PermissionsManager;

import java.util.HashMap;
import java.util.Map;

public class CyriNorSDK {

	/**
	 * Created on the first getInstance call and shared by every caller, including the callbacks
	 * below that reach the SDK through getInstance().
	 */
	private static CyriNorSDK sdk = null;
	private LoginListener loginListener;
	private PayListener payListener;
	private SDKInitListener sdkInitListener;
	private BindAccountListener bindAccountListener;
	/**
	 * The activity passed to init; used to start screens, read and write preferences, build the
	 * dialog, show toasts and deliver HTTP callbacks on the UI thread.
	 */
	private Activity mActivity;
	private SDKParams sdkParams;
	/**
	 * The logged-in user, or null when nobody is logged in. exchangeToken and guestLogin set it on
	 * success; logout and switchAccount clear it; pay, checkBindAccount and bindAccount test it.
	 */
	private UserModel userInfo;
	private BasePayManager payManager;
	/**
	 * Created anew by each login() call; exchangeToken, guestLogin and tdloginListener use it, so
	 * they rely on login having run first.
	 */
	private ProgressDialog progressDialog;
	private boolean isDebug = false;

	public static CyriNorSDK getInstance() {
		if (sdk == null)
			sdk = new CyriNorSDK();
		return sdk;
	}

	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public LoginListener getLoginListener() {
		return loginListener;
	}

	public void setPayListener(PayListener payListener) {
		this.payListener = payListener;
	}

	public PayListener getPayListener() {
		return payListener;
	}

	public BindAccountListener getBindAccountListener() {
		return bindAccountListener;
	}

	public void setSdkInitListener(SDKInitListener sdkInitListener) {
		this.sdkInitListener = sdkInitListener;
	}

	public void setBindAccountListener(BindAccountListener bindAccountListener) {
		this.bindAccountListener = bindAccountListener;
	}

	public void setSdkParams(SDKParams sdkParams) {
		this.sdkParams = sdkParams;
	}

	public SDKParams getSdkParams() {
		return sdkParams;
	}

	/**
	 * The outcome reaches sdkInitListener only after the permission flow finishes, so the
	 * listeners and SDK params must be set before this call.
	 */
	public void init(final Activity mActivity) {
		this.mActivity = mActivity;

		payManager = GooglePayManager.getInstance();
		payManager.init(mActivity);
		FaceBookManager.getInstance().init(mActivity);
		GoogleManager.getInstance().init(mActivity);
		PermissionsManager.getInstance().requestPermissions(mActivity, new String[] {Manifest.permission.READ_PHONE_STATE},new PermissionReslutListener() {
			@Override
			public void onFinish() {
				// A true checkInit means sdkInitListener is non-null; when it is false, onFail is
				// sent only if that listener exists, so a missing init listener gets no callback
				// at all.
				if(checkInit()){
					sdkInitListener.onSuccess();
				}else if(sdkInitListener != null){
					sdkInitListener.onFail();
				}
			}
		}, Constant.SDK_PERMISSION_CODE);
	}

	public Activity getmActivity() {
		return mActivity;
	}

	public void login() {

		progressDialog = ProgressDialog.createDialog(mActivity);
		progressDialog.setCancelable(false);
		// Holds the name of a LoginType constant; an empty value means no remembered login, and a
		// name matching no constant makes valueOf throw IllegalArgumentException.
		String loginModeStr = XiYouSharedPUtils.getString(mActivity, Constant.SDK_KEY_LOGIN_MODE, "");
		// The stored mode is replayed only if record login is on; otherwise the login screen opens
		// even when a mode is stored.
		if (!TextUtils.isEmpty(loginModeStr) && sdkParams.isRecordLogin()) {
			progressDialog.show();
			LoginType loginModeType = LoginType.valueOf(loginModeStr);
			if (loginModeType == LoginType.FACEBOOK) {
				// The manager is re-initialized with the current activity before its listener is
				// set, and its result comes back through tdloginListener.
				FaceBookManager.getInstance().init(mActivity);
				FaceBookManager.getInstance().setTdLoginListener(tdloginListener);
				FaceBookManager.getInstance().login();
			} else if (loginModeType == LoginType.GOOGLE) {
				GoogleManager.getInstance().init(mActivity);
				GoogleManager.getInstance().setTdLoginListener(tdloginListener);
				GoogleManager.getInstance().login();
			} else if (loginModeType == LoginType.GUEST) {
				// guest
				guestLogin();
			}
			
		} else {
			// Reached when no mode is stored or record login is off; every login failure path
			// below builds the same intent.
			Intent it = new Intent(mActivity, MainActivity.class);
			it.putExtra("action", Constant.AC_LOGIN_ACTION);
			mActivity.startActivity(it);
		}

	}

	/**
	 * With no user it only logs, and no PayListener callback is sent from here; otherwise the
	 * params map goes to the pay manager to create an order.
	 */
	public void pay(Map<String, Object> payParams) {
		if (userInfo == null) {
			LogUtil.e("please login");
		}else{
			payManager.creatOrder(payParams);
		}
		
	}

	/**
	 * Clearing the stored mode makes the next login() show the login screen instead of replaying
	 * the old account. The old user is dropped, so pay and bind wait for the new login.
	 */
	public void switchAccount() {
		userInfo=null;
		// The game hears logout before the login screen opens.
		loginListener.logout();
		XiYouSharedPUtils.putString(mActivity, Constant.SDK_KEY_LOGIN_MODE, "");
		Intent it = new Intent(mActivity, MainActivity.class);
		it.putExtra("action", Constant.AC_LOGIN_ACTION);
		mActivity.startActivity(it);
	}

	/**
	 * Clears the same state as switchAccount but opens no screen; the next login() then shows the
	 * login screen because the stored mode is empty.
	 */
	public void logout() {
		XiYouSharedPUtils.putString(mActivity, Constant.SDK_KEY_LOGIN_MODE, "");
		userInfo=null;
		getLoginListener().logout();
	}

	/**
	 * True only when the init, login and pay listeners are all set and sdkParams.checkParam()
	 * passes. The checks run in that order, so only the first missing listener is logged, and the
	 * bind listener is not checked.
	 */
	private boolean checkInit() {
		boolean res = false;
		if (sdkInitListener == null) {
			LogUtil.d("No Init callback interface");
			res = false;
		} else if (loginListener == null) {
			LogUtil.e("No login callback interface");
			res = false;
		} else if (payListener == null) {
			LogUtil.e("No payReslut callback interface");
			res = false;
		} else if (sdkParams.checkParam()) {
			res = true;
		}
		return res;
	}

	public void setUserInfo(UserModel userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Posts to the SDK activity's UI thread, so it can be called from any thread; showMode is
	 * passed to Toast as its duration, such as Toast.LENGTH_SHORT.
	 */
	public void showToast(final String msg, final int showMode) {
		getInstance().getmActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getInstance().getmActivity(), msg, showMode).show();
			}
		});
	}

	/**
	 * For example, a user whose Facebook id is empty but whose Google id is set gives true; with
	 * no user logged in the result is false.
	 */
	public boolean checkBindAccount() {
		
		boolean res = false;
		if (userInfo != null) {
			if(!DeviceUtil.isEmpty(userInfo.getFacebook())){
				res=true;
			}else if(!DeviceUtil.isEmpty(userInfo.getGoogle())){
				res=true;
			}else{
				res= false;
			}
		}
		return res;
	}

	/**
	 * Does nothing when no user is logged in; otherwise opens MainActivity with the bind action
	 * and that user's id.
	 */
	public void bindAccount() {
		if (userInfo != null) {
			Intent it = new Intent(mActivity, MainActivity.class);
			it.putExtra("action", Constant.AC_BIND_ACTION);
			it.putExtra("userId", userInfo.getUserid());
			mActivity.startActivity(it);
		}
	}

	/**
	 * Shared by the Facebook and Google managers. Success sends the provider's result map
	 * unchanged as the token-exchange body; failure and cancel end alike: the dialog is dismissed,
	 * the game hears onFail, and the login screen reopens.
	 */
	private TdLoginListener tdloginListener = new TdLoginListener() {

		@Override
		public void onSuccess(Map<String, Object> reslut) {
			exchangeToken(reslut);
		}

		@Override
		public void onFail(String message) {
			progressDialog.dismiss();
			getLoginListener().onFail();
			Intent it = new Intent(mActivity, MainActivity.class);
			it.putExtra("action", Constant.AC_LOGIN_ACTION);
			mActivity.startActivity(it);
		}

		@Override
		public void onCancel() {
			progressDialog.dismiss();
			getLoginListener().onFail();
			Intent it = new Intent(mActivity, MainActivity.class);
			it.putExtra("action", Constant.AC_LOGIN_ACTION);
			mActivity.startActivity(it);
		}
	};

	/**
	 * LoginListener.onSuccess runs before setUserInfo, so code inside that callback still sees the
	 * previous user. On failure the login listener hears onFail and the login screen opens again.
	 */
	protected void exchangeToken(Map<String, Object> params) {
		progressDialog.setCancelable(false);
		HttpUtil.newInstance().httpPost(HttpConstant.XYO_URL_TOKEN_EXCHANGE, params, new HttpRequestCallback<UserModel>() {

			@Override
			public void onSuccess(UserModel reslut) {
				getInstance().getLoginListener().onSuccess(reslut.obationBaseInfo());
				getInstance().setUserInfo(reslut);
				progressDialog.dismiss();
			}

			@Override
			public void onFail(int code, String message) {
				// Server failure goes through the third-party failure path, which ignores the
				// message, so the user sees the login screen without the server text.
				tdloginListener.onFail(message);
			}
		}.callbackOnUI(mActivity));
	}

	/**
	 * Posts an empty map to the anonymous login endpoint. Success matches exchangeToken, including
	 * onSuccess firing before setUserInfo; failure also toasts the server message before reopening
	 * the login screen.
	 */
	public void guestLogin() {
		progressDialog.setCancelable(false);
		Map<String, Object> params = new HashMap<String, Object>();
		HttpUtil.newInstance().httpPost(HttpConstant.XYO_URL_LOGIN, params, new HttpRequestCallback<UserModel>() {

			@Override
			public void onSuccess(UserModel reslut) {
				getInstance().getLoginListener().onSuccess(reslut.obationBaseInfo());
				getInstance().setUserInfo(reslut);
				progressDialog.dismiss();
			}

			@Override
			public void onFail(int code, String message) {
				Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
				getInstance().getLoginListener().onFail();
				progressDialog.dismiss();
				Intent it = new Intent(mActivity, MainActivity.class);
				it.putExtra("action", Constant.AC_LOGIN_ACTION);
				mActivity.startActivity(it);
			}
		}.callbackOnUI(mActivity));
	}

	/**
	 * Lifecycle events reach ListenerManager as plain name strings; the host activity must call
	 * these from its own callbacks.
	 */
	public void onPause() {
		ListenerManager.getInstance().onActivityLife("onPause");
	}

	public void onResum() {
		ListenerManager.getInstance().onActivityLife("onResum");
	}

	public void onDestroy() {
		ListenerManager.getInstance().onActivityLife("onDestroy");
	}

	/**
	 * Every result goes to all three managers in turn, with no filtering by request code here;
	 * Constant reserves 1001 for Google pay and 1002 for Google login.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		payManager.onActivityResult(requestCode, resultCode, data);
		FaceBookManager.getInstance().onActivityResult(requestCode, resultCode, data);
		GoogleManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Forwards the answer to the READ_PHONE_STATE request made in init under SDK_PERMISSION_CODE.
	 */
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
		PermissionsManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
