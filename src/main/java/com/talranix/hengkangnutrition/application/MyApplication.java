/*
 * Keeps app-wide state in public static fields that other classes read and write directly, and
 * sets up the image loader once in onCreate.
 */
package com.talranix.hengkangnutrition.application;

import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用全局状态：登录信息、开关设置和图片加载配置
 */
public class MyApplication extends Application {
	public static SharedPreferences sp;
	public static String mDwc;
	public static String mOpenid;
	public static boolean mRemind;
	public static boolean mUpdate;
	public static String mUserName;
	public static String mUserPassword;
	public static boolean mWXLoginIdentification;
	public static DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		// The same options instance becomes both the loader's default and MyApplication.options,
		// which BaseFragment copies into each fragment when the fragment is constructed.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.build();
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(this)
						.defaultDisplayImageOptions(options).build());
	}
}
