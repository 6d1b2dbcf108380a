/*
 * Presents a screen that either signs a user in (guest, Facebook or Google) or binds a Facebook or
 * Google account to an existing user, depending on the "action" extra of the hosting activity's
 * intent. A guest tap posts straight to the login endpoint. A provider tap starts that provider's
 * login through its manager singleton, and the result returns through the TdLoginListener methods,
 * which post it to the token-exchange endpoint or, with the stored user id, to the bind endpoint.
 * Each server success stores the user info in CyriNorSDK, notifies the login or bind listener and
 * finishes the activity. One progress dialog is shared by every path.
 */
package com.cyrinor.sdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrinor.sdk.CyriNorSDK;
import com.cyrinor.sdk.constant.Constant;
import com.cyrinor.sdk.constant.HttpConstant;
import com.cyrinor.sdk.dialog.ProgressDialog;
import com.cyrinor.sdk.http.HttpRequestCallback;
import com.cyrinor.sdk.http.HttpUtil;
import com.cyrinor.sdk.listener.TdLoginListener;
import com.cyrinor.sdk.manager.FaceBookManager;
import com.cyrinor.sdk.manager.GoogleManager;
import com.cyrinor.sdk.model.UserModel;
import com.cyrinor.sdk.model.type.LoginType;
import com.cyrinor.sdk.util.DeviceUtil;
import com.cyrinor.sdk.util.ResourceUtil;
import com.cyrinor.sdk.util.XiYouSharedPUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment implements View.OnClickListener, TdLoginListener {

    private View mainView;

    private View guest_rl, facebook_rl, google_rl, or_rl;
    private TextView prompt_tv;
    /**
     * True for the login flow, false for account binding. Set once in initData, it then decides
     * where provider results are posted (onSuccess) and which SDK listener is failed on back
     * press.
     */
    private boolean isLogin = true; //登陆还是绑定
    /**
     * Shown at the start of every row click and dismissed on each success, failure or cancel path,
     * and again in onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Filled only in bind mode, from the intent's "userId" extra, and sent as "userid" by
     * bindAccount.
     */
    private String userId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and every view id are resolved by resource name through ResourceUtil, so
        // these strings must match the names in the host's resources.
        mainView = inflater.inflate(ResourceUtil.getLayout(getActivity(), "xyo_fm_login"), container, false);
        initView();
        initData();
        return mainView;
    }

    public void initView() {
        guest_rl = mainView.findViewById(ResourceUtil.getId(getActivity(), "xyo_fm_login_guest_rl"));
        google_rl = mainView.findViewById(ResourceUtil.getId(getActivity(), "xyo_fm_login_google_rl"));
        facebook_rl = mainView.findViewById(ResourceUtil.getId(getActivity(), "xyo_fm_login_facebook_rl"));
        // Only or_rl is null-checked before use (in initData), so a layout may leave this view
        // out; the other four must exist.
        or_rl = mainView.findViewById(ResourceUtil.getId(getContext(), "qrg_ac_login_or"));
        prompt_tv = mainView.findViewById(ResourceUtil.getId(getActivity(), "qrg_ac_login_prompt"));
    }


    public void initData() {
        // Both managers are initialised with the activity before the click listeners are attached,
        // so login() is ready by the time a row can be tapped.
        GoogleManager.getInstance().init(getActivity());
        FaceBookManager.getInstance().init(getActivity());
        guest_rl.setOnClickListener(this);
        facebook_rl.setOnClickListener(this);
        google_rl.setOnClickListener(this);

        //判断当前是登陆还是绑定
        Intent intent = getActivity().getIntent();
        // The launching intent must carry an "action" extra. A value equal to
        // Constant.AC_LOGIN_ACTION selects login, and any other value selects binding.
        isLogin = intent.getStringExtra("action").equals(Constant.AC_LOGIN_ACTION);

        progressDialog = ProgressDialog.createDialog(getContext());
        // Not cancelable, so the user cannot close it while a provider login or HTTP request is
        // still pending.
        progressDialog.setCancelable(false);

        //隐藏游客登录and 更改提示文案
        if (!isLogin) {
            // In bind mode, the guest row and its separator are hidden, leaving only the two
            // providers, and the prompt switches to the bind-account text.
            userId = intent.getStringExtra("userId");
            guest_rl.setVisibility(View.GONE);
            if (null != or_rl) {
                or_rl.setVisibility(View.GONE);
            }
            prompt_tv.setText(ResourceUtil.getStringValue(getActivity(), "qrg_fm_bind_acount_prompt"));
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Shown before branching. The no-device-id guest path dismisses it at once, because
        // gotoSetting shows it again only if the user confirms.
        progressDialog.show();

        //Guest 登陆逻辑
        if (id == guest_rl.getId()) {
            String deviceId = DeviceUtil.getDeviceId(getActivity());
            // Guest login needs a device id. Without one, the user is asked first instead of
            // sending a request.
            if (DeviceUtil.isEmpty(deviceId)) {
                gotoSetting();
                progressDialog.dismiss();
            } else {
                // The chosen mode is saved to shared preferences before the request, so it is
                // recorded even if the login later fails.
                XiYouSharedPUtils.putString(getActivity(), Constant.SDK_KEY_LOGIN_MODE, LoginType.GUEST.name());
                guestLogin();
            }
        }

        //facebook 登陆逻辑
        else if (id == facebook_rl.getId()) {
            XiYouSharedPUtils.putString(getActivity(), Constant.SDK_KEY_LOGIN_MODE, LoginType.FACEBOOK.name());
            // Routes the provider's result to this fragment's onSuccess, onFail or onCancel.
            FaceBookManager.getInstance().setTdLoginListener(this);
            if (!isLogin) {
                // In bind mode, any current provider session is logged out before login() starts.
                FaceBookManager.getInstance().logout();
            }
            FaceBookManager.getInstance().login();
        }

        //谷歌登陆逻辑
        else if (id == google_rl.getId()) {
            XiYouSharedPUtils.putString(getActivity(), Constant.SDK_KEY_LOGIN_MODE, LoginType.GOOGLE.name());
            GoogleManager.getInstance().setTdLoginListener(this);

            if (!isLogin) {
                GoogleManager.getInstance().logout();
            }
            GoogleManager.getInstance().login();
        }
    }

    /**
     * On OK, a new device id is created and guest login continues with the dialog shown again. On
     * cancel, the dialog simply closes and nothing is sent.
     */
    public void gotoSetting() {
        new AlertDialog.Builder(getActivity()).setTitle(ResourceUtil.getStringValue(getActivity(), "qrg_diaog_prompt"))
                .setMessage(ResourceUtil.getStringValue(getActivity(), "qrg_diaog_message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.show();
                        DeviceUtil.creatDeviceId(getActivity());
                        XiYouSharedPUtils.putString(getActivity(), Constant.SDK_KEY_LOGIN_MODE, LoginType.GUEST.name());
                        guestLogin();

                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to both managers, because provider sign-in replies
        // arrive here rather than in the activity.
        GoogleManager.getInstance().onActivityResult(requestCode, resultCode, data);
        FaceBookManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPress() {
        super.onBackPress();
        // Backing out reports failure to whichever listener matches the current mode, so the
        // caller always gets an outcome.
        if (isLogin) {
            CyriNorSDK.getInstance().getLoginListener().onFail();
        } else {
            CyriNorSDK.getInstance().getBindAccountListener().onFail();
        }

    }


    public static LoginFragment newInstance() {
        LoginFragment loginFragment = new LoginFragment();
        return loginFragment;
    }


    /**
     * Posts an empty map. HttpUtil then adds the base fields, including the device id, and the
     * signature, so the request carries only those. On failure, the server message is toasted and
     * the screen stays open for another try.
     */
    public void guestLogin() {
        progressDialog.setCancelable(false);
        Map<String, Object> params = new HashMap<>();
        HttpUtil.newInstance().httpPost(HttpConstant.XYO_URL_LOGIN, params,
                new HttpRequestCallback<UserModel>() {

                    @Override
                    public void onSuccess(UserModel reslut) {
                        CyriNorSDK.getInstance().getLoginListener().onSuccess(reslut.obationBaseInfo());
                        CyriNorSDK.getInstance().setUserInfo(reslut);
                        progressDialog.dismiss();
                        getActivity().finish();
                    }

                    @Override
                    public void onFail(int errcode, String reslut) {
                        Toast.makeText(getActivity(), reslut, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }.callbackOnUI(getActivity()));
    }

    @Override
    public void onSuccess(Map<String, Object> reslut) {
        // Provider credentials arrive here as a map and are posted unchanged: exchanged for a
        // session when logging in, or bound to userId otherwise.
        if (isLogin) {
            exchangeToken(reslut);
        } else {
            bindAccount(reslut);
        }
    }

    @Override
    public void onFail(String reslut) {
        progressDialog.dismiss();
    }

    @Override
    public void onCancel() {
        progressDialog.dismiss();
    }

    /**
     * Unlike guest login, a failed exchange reports onFail to the login listener and closes the
     * activity instead of letting the user retry.
     */
    protected void exchangeToken(Map<String, Object> params) {
        progressDialog.setCancelable(false);

        HttpUtil.newInstance().httpPost(HttpConstant.XYO_URL_TOKEN_EXCHANGE, params,
                new HttpRequestCallback<UserModel>() {

                    @Override
                    public void onSuccess(UserModel reslut) {
                        CyriNorSDK.getInstance().getLoginListener().onSuccess(reslut.obationBaseInfo());
                        CyriNorSDK.getInstance().setUserInfo(reslut);
                        progressDialog.dismiss();
                        getActivity().finish();
                    }

                    @Override
                    public void onFail(int errcode, String reslut) {
                        CyriNorSDK.getInstance().getLoginListener().onFail();
                        progressDialog.dismiss();
                        getActivity().finish();
                    }
                }.callbackOnUI(getActivity()));
    }

    public void bindAccount(Map<String, Object> params) {
        // Adds the target user id to the provider's map. HttpUtil adds further keys to this same
        // map before sending.
        params.put("userid", userId);
        HttpUtil.newInstance().httpPost(HttpConstant.QRG_URL_BIND_ACCOUNT, params, new HttpRequestCallback<UserModel>() {

            @Override
            public void onSuccess(UserModel reslut) {
                CyriNorSDK.getInstance().getBindAccountListener().onSuccess(reslut.obationBaseInfo());
                CyriNorSDK.getInstance().setUserInfo(reslut);
                progressDialog.dismiss();
                getActivity().finish();
            }

            @Override
            public void onFail(int errcode, String reslut) {
                // A failed bind only toasts the message and keeps the screen open. The bind
                // listener is not notified.
                progressDialog.dismiss();
                Toast.makeText(getContext(), reslut, Toast.LENGTH_SHORT).show();
            }
        }.callbackOnUI(getActivity()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the fragment when it is destroyed with a
        // request still pending.
        progressDialog.dismiss();
    }
}
