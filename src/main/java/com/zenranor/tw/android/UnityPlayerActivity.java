/*
 * Subclasses UnityPlayerNativeActivity without adding any behaviour.
 */
package com.zenranor.tw.android;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {

}
