/*
 * Base OkHttp callback that turns a server reply into a typed result or an error code and passes
 * it to the subclass's onSuccess or onFail. The body is parsed as an HttpResponse envelope. On
 * success, its data string is parsed again into the class given as this callback's type argument,
 * which is found by reflection on the subclass. When an activity was attached with callbackOnUI,
 * both outcomes are posted to its UI thread; otherwise they run on the thread that delivered the
 * reply. HttpUtil reads the base-param and sign flags before sending and stores the sent
 * parameters here.
 */
package com.cyrinor.sdk.http;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyrinor.sdk.constant.HttpConstant;
import com.cyrinor.sdk.model.HttpResponse;
import com.cyrinor.sdk.util.LogUtil;
import com.cyrinor.sdk.util.ResourceUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class HttpRequestCallback<T> implements Callback {

    /**
     * Null unless callbackOnUI was called. It also supplies the context for the no-response
     * message text.
     */
    private Activity mActvity;
    /**
     * HttpUtil first stores the signed parameters here, then requestPost overwrites them with the
     * wrapped map actually sent, whose single entry is "data".
     */
    private Map<String, String> params;
    /**
     * Both flags default to true, so every request gets the base fields and a signature unless a
     * caller turns them off.
     */
    private boolean isBaseParam = true;
    private boolean isSign = true;
    private Object tag;

    /**
     * Returns this so it can be chained onto an anonymous subclass inside the request call, as
     * LoginFragment does.
     */
    public HttpRequestCallback callbackOnUI(Activity act) {
        mActvity = act;
        return this;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Connection or I/O failures report REQUEST_EXCEPTION with the exception's message.
        reslutFail(HttpConstant.REQUEST_EXCEPTION, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once, so it is kept in a string for logging and parsing.
        String mResponse = response.body().string();
        LogUtil.d("http reslut:" + mResponse);
        if (TextUtils.isEmpty(mResponse)) { //400 401之类的 服务器没有返回数据的情况
            reslutFail(HttpConstant.REQUEST_RESPONSE_EXCEPTION, ResourceUtil.getStringValue(mActvity, "xyo_http_no_response"));
        } else {
            try {
                HttpResponse httpResponse = JSON.parseObject(mResponse, HttpResponse.class);
                if (httpResponse.isSuccess()) {
                    // Example: HttpRequestCallback<String> receives the raw data string, while
                    // HttpRequestCallback<UserModel> receives data parsed into a UserModel.
                    Class<T> claz = getSuperclassTypeParameter();
                    if (claz.getSimpleName().equals(String.class.getSimpleName())) { //如果请求成功，明确返回数据类型为String类型，说明不需要对data数据进行json解析 直接返回
                        reslutSuccess((T) httpResponse.getData());
                    } else {
                        Object data = JSON.parseObject(httpResponse.getData(), getSuperclassTypeParameter());
                        reslutSuccess((T) data);
                    }
                } else {
                    reslutFail(httpResponse.getErrcode(), httpResponse.getErrmsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
                reslutFail(HttpConstant.REQUEST_PARSE_EXCEPTION, "");
            }
        }


    }

    //反射获取泛型
    public Class<T> getSuperclassTypeParameter() {
        // Uses the runtime class, so it resolves only on a direct subclass with a concrete
        // argument. For example, the anonymous new HttpRequestCallback<UserModel>(){...} yields
        // UserModel.class.
        return (Class<T>) getSuperClassGenricType(getClass(), 0);
    }

    /**
     * 通过反射, 获得Class定义中声明的父类的泛型参数的类型. 如无法找到, 返回Object.class. eg. * public UserDao extends HibernateDao<User, Long>
     *
     * @param clazz clazz The class to introspect
     * @param index the Index of the generic declaration,start from 0.
     * @return the index generic declaration, or Object.class if cannot be determined
     */
    public static Class<Object> getSuperClassGenricType(final Class clazz, final int index) {
        Type genType = clazz.getGenericSuperclass();

        // Falls back to Object.class when the superclass is not generic, for example a subclass of
        // a subclass.
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }

        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

        if (index >= params.length || index < 0) {
            return Object.class;
        }
        // An argument that is itself generic, such as List<UserModel>, is a ParameterizedType
        // rather than a Class, so it also yields Object.class.
        if (!(params[index] instanceof Class)) {
            return Object.class;
        }
        return (Class) params[index];
    }

    /**
     * 数据返回处理
     *
     * @param reslut
     */
    public final void reslutSuccess(final T reslut) {
        if (null != mActvity) {
            // runOnUiThread runs the task at once when already on the UI thread; otherwise it
            // posts the task to the UI thread.
            mActvity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSuccess(reslut);
                }
            });
        } else {
            onSuccess(reslut);
        }

    }

    /**
     * 失败逻辑
     *
     * @param errcode
     * @param reslut
     */
    public final void reslutFail(final int errcode, final String reslut) {
        if (null != mActvity) {
            mActvity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFail(errcode, reslut);
                }
            });
        } else {
            onFail(errcode, reslut);
        }

    }

    public abstract void onSuccess(T reslut);

    public abstract void onFail(int errcode, String reslut);

    public Map<String, String> getRequestParams() {
        return params;
    }

    public void setRequestParams(Map<String, String> params) {
        this.params = params;
    }

    public boolean isBaseParam() {
        return isBaseParam;
    }

    //是否需要附加基本属性
    public HttpRequestCallback setBaseParam(boolean baseParam) {
        isBaseParam = baseParam;
        return this;
    }

    public boolean isSign() {
        return isSign;
    }

    //是否需要签名
    public HttpRequestCallback setSign(boolean sign) {
        isSign = sign;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    //可以绑定一个tag信息
    public HttpRequestCallback setTag(Object tag) {
        this.tag = tag;
        return this;
    }

}
