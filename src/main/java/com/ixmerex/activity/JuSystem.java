/*
 * Holds a process-wide Context in static fields and answers device and app queries from it.
 * setContext must run before any other method here, since it stores the Context and caches the
 * telephony manager, package info and display metrics that the getters read. BrandSaleActivity
 * calls isNetworkConnected before each load.
 */
package com.ixmerex.activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;

/**
 * 系统方法类 包括获取IMEI 信息 APP包名 版本号 网络链接 等方法 提供全局Context
 * 
 */
public class JuSystem extends Application {
	private static Context context;
	private static DisplayMetrics mDisplayMetrics;
	private static PackageManager mPackageManager;// 包管理器
	private static PackageInfo mPackageInfo;// 包信息
	private static TelephonyManager mphoneManager;

	/**
	 * These are instance methods, but they read the static metrics set by setContext, so calling
	 * them before that throws NullPointerException.
	 */
	public int getScreen_width() {
		return mDisplayMetrics.widthPixels;
	}

	public int getScreen_height() {
		return mDisplayMetrics.heightPixels;
	}

	public void setMphoneManager(TelephonyManager mphoneManager) {
		JuSystem.mphoneManager = mphoneManager;
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		JuSystem.context = context;
		mphoneManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		mPackageManager = context.getPackageManager();
		// On NameNotFoundException only a stack trace is printed and mPackageInfo keeps its
		// earlier value, so the version and package-name getters rely on this lookup succeeding.
		try {
			mPackageInfo = mPackageManager.getPackageInfo(context
					.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mDisplayMetrics = context.getResources().getDisplayMetrics();
	}

	/**
	 * 获取本机是否联网
	 * 
	 * @return
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the result is false; otherwise it is that network's isAvailable
		// flag.
		if (network != null) {
			return network.isAvailable();
		}
		return false;
	}

	/**
	 * 是不是pad设备
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public static boolean isTabletDevice() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// honeycomb
			// test screen size, use reflection because isLayoutSizeAtLeast is
			// only available since 11
			Configuration con = context.getResources().getConfiguration();
			try {
				// isLayoutSizeAtLeast is reached through reflection. Any failure is printed and
				// falls through to false, as does any API level below Honeycomb.
				Method mIsLayoutSizeAtLeast = con.getClass().getMethod(
						"isLayoutSizeAtLeast", int.class);
				Boolean result = (Boolean) mIsLayoutSizeAtLeast.invoke(con,
						Configuration.SCREENLAYOUT_SIZE_XLARGE);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 获取IMEI
	 * 
	 * @return IMEI
	 */
	public static String getImei() {
		return mphoneManager.getDeviceId();
	}

	/**
	 * 获得当前apk的版本信息
	 * 
	 * @return versionName
	 */
	public static String getAppVersionName() {
		return mPackageInfo.versionName;
	}

	/**
	 * 获取应用的包名
	 * 
	 * @return
	 */
	public static String getAppPackageName() {
		return mPackageInfo.packageName;
	}
	

}
