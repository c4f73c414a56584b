/*
 * Reports whether the screen has a notch, using one vendor-specific check per method: two call
 * hidden system classes through reflection and one asks the package manager for a system feature.
 * The reflective checks print the stack trace for the four reflection exceptions and return false
 * on any failure, so devices without those classes report no notch.
 */
package com.branozo.onesdk.utils;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenAdaptationUtil {

	/**
	 * 华为手机是否有刘海屏（通过反射调用 HwNotchSizeUtil.hasNotchInScreen）
	 */
	public static boolean isHuaweiSupport() {
		try {
			Class notchSizeUtil = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
			Method method = notchSizeUtil.getMethod("hasNotchInScreen");
			// A null result fails the Boolean unboxing; that error lands in the Throwable branch
			// and yields false.
			return (Boolean) method.invoke(notchSizeUtil);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Throwable th) {
			return false;
		}
		return false;
	}

	/**
	 * oppo手机是否有刘海屏
	 */
	// OPPO刘海判断方法
	public static boolean isOppoSupport(Context context) {
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	/**
	 * vivo手机是否有刘海屏（通过反射调用 FtFeature.isFeatureSupport）
	 */
	public static  boolean isVivoSupport() {
		try {
			Class<?> ftFeature = Class.forName("android.util.FtFeature");
			Method method = ftFeature.getMethod("isFeatureSupport", int.class);
			//刘海屏
			Object result1 = method.invoke(ftFeature, 0x00000020);
			//圆角
			Object result2 = method.invoke(ftFeature, 0x00000008);
			// Both features must be reported; the string comparison accepts any result whose text
			// is "true".
			if (result1.toString().equals("true") && result2.toString().equals("true")){
				return true;
			}
			else {
				return false;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Throwable t) {
			return false;
		}
		return false;
	}
}
