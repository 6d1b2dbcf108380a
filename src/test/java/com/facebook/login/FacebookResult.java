/*
 * Builds result intents for Facebook's login from outside the app; sitting in the
 * com.facebook.login package gives it package-level access to LoginClient, whose Request and
 * Result objects are put under KEY, the extra name they travel in.
 */
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import java.util.Arrays;
import java.util.HashSet;

/** The result intents that FacebookActivity gives back, built as the Facebook SDK builds them. */
public class FacebookResult {
    private static final String KEY = "com.facebook.LoginFragment:Result";

    private static LoginClient.Request request() {
        return new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK, new HashSet<>(Arrays.asList("public_profile")),
                DefaultAudience.FRIENDS, "rerequest", FacebookSdk.getApplicationId(), "auth");
    }

    public static Intent token(String token) {
        // The user id is derived from the token, so token "abc" gives "user-abc", and the only
        // permission granted is public_profile, the one FaceBookManager.login asks for.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "user-" + token,
                Arrays.asList("public_profile"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        return new Intent().putExtra(KEY, LoginClient.Result.createTokenResult(request(), accessToken));
    }

    public static Intent error(String message) {
        return new Intent().putExtra(KEY, LoginClient.Result.createErrorResult(request(), "error", message));
    }
}
