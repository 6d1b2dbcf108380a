/*
 * Base fragment giving subclasses an empty onBackPress hook to override.
 */
package com.cyrinor.sdk.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment 的 基类
 */

public class BaseFragment extends Fragment {

    public void onBackPress() {

    }
}
