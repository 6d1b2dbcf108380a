package com.cyrinor.sdk.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyrinor.sdk.fragment.LoginFragment;

/**
 * The SDK's own screen: shows LoginFragment for the action in its intent (login or bind).
 */
public class MainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFragment(LoginFragment.newInstance());
	}

	@Override
	public void onBackPressed() {
		getCurrentFragment().onBackPress();
		super.onBackPressed();
	}

	/**
	 * Google and Facebook sign-in are started from this activity, so their results reach the
	 * fragment through here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getCurrentFragment().onActivityResult(requestCode, resultCode, data);
	}
}
