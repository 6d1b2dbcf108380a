/*
 * A base for SDK screens that hides the title bar, locks orientation from the SDK params and shows
 * one fragment at a time in the content view. It also keeps a list of every fragment it has added.
 * The SDK params must be set before any subclass is created.
 */
package com.cyrinor.sdk.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.cyrinor.sdk.CyriNorSDK;
import com.cyrinor.sdk.constant.Constant;
import com.cyrinor.sdk.fragment.BaseFragment;

import java.util.ArrayList;

public class BaseActivity extends FragmentActivity {

	/**
	 * Static and reassigned in each onCreate, so it holds the manager of the most recently created
	 * BaseActivity.
	 */
	public static FragmentManager fm;
	private ArrayList<BaseFragment> fragments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An orientation other than 1 or 2 leaves the requested orientation unchanged.
		if (CyriNorSDK.getInstance().getSdkParams().getOrientation() == Constant.ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if (CyriNorSDK.getInstance().getSdkParams().getOrientation() == Constant.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		fragments = new ArrayList<BaseFragment>();
		fm = getSupportFragmentManager();
	}

	/**
	 * replace shows only the new fragment, and none is put on the back stack, but the list keeps
	 * every fragment ever added.
	 */
	public void addFragment(BaseFragment f) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(android.R.id.content, f);
		ft.commit();
		fragments.add(f);
	}
	
	/**
	 * Returns the last fragment added and throws IndexOutOfBoundsException if none has been added.
	 */
	public BaseFragment getCurrentFragment() {
		return fragments.get(fragments.size()-1);
	}
}
