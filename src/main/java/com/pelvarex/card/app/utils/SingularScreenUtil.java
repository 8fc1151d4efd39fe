/*
 * Detects whether the Activity's screen has a display cutout and estimates its height in pixels.
 * On API 28 and later, both answers come from the platform DisplayCutout read from the window's
 * decor view, so they depend on that view already having root window insets. On API 26–27, a fixed
 * sequence of vendor probes is tried instead, mostly by reflection on classes or system properties
 * that may be absent, and each probe turns any failure into false or 0. getNotchHeight runs the
 * probes in the same order as hasNotchInScreen, so the height comes from the first probe that
 * reports a cutout; below API 26 both report no cutout.
 */
package com.pelvarex.card.app.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.pelvarex.card.app.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 刘海屏幕工具类
 */
public class SingularScreenUtil {
      private static final String TAG = "SingularScreenUtil";
      /**
       * 判断是否刘海屏
       *
       * @param activity 上下文 {@link Activity}
       * @return 是否刘海屏
       */
      public static boolean hasNotchInScreen(Activity activity) {
            // On API 28+ only the platform check is used; the vendor probes are never consulted,
            // even when it returns false.
            if (Build.VERSION.SDK_INT >= 28) {
                  return hasNotchInScreenGoogle(activity);
            } else if (Build.VERSION.SDK_INT >= 26) {
                  // Short-circuit OR: the probes run in this order and stop at the first one that
                  // reports a cutout.
                  return hasNotchInScreenHuawei(activity) || hasNotchInScreenOppo(activity)
                         || hasNotchInScreenVivo(activity) || hasNotchInScreenXiaomi(activity);
            }
            return false;
      }

      /**
       * 获取当前刘海屏的高度
       */
      public static int getNotchHeight(Activity activity) {
            int notchHeight = 0;
            if (Build.VERSION.SDK_INT >= 28) {
                  //可以获取到当前手机是否是刘海屏以及当前刘海屏的高度
                  if (hasNotchInScreenGoogle(activity)) {
                        return getGoogleNotchHeight(activity);
                  }
            } else if (Build.VERSION.SDK_INT >= 26) {
                  if (hasNotchInScreenHuawei(activity)) {
                        return getHuaweiNotchHeight(activity);
                  } else if (hasNotchInScreenOppo(activity)) {
                        // This probe can only report presence, so the height is a fixed app
                        // dimension resource converted to pixels and truncated by the int cast
                        // below.
                        Log.e(TAG, "OPPO刘海屏的高度：" + activity.getResources().getDimension(R.dimen.px80));
                        return (int)activity.getResources().getDimension(R.dimen.px80);
                  } else if (hasNotchInScreenVivo(activity)) {
                        return getVivoNotchHeight(activity);
                  } else if (hasNotchInScreenXiaomi(activity)) {
                        return getXiaomiNotchHeight(activity);
                  }
            }
            // Still 0 when no probe reports a cutout or the API level is below 26.
            return notchHeight;
      }

      /**
       * 判断华为手机是否为刘海屏
       */
      private static boolean hasNotchInScreenHuawei(Activity activity) {
            try {
                  ClassLoader cl = activity.getClassLoader();
                  // Loading the helper class through the activity's class loader throws on devices
                  // that lack it, and the catch below turns that into false.
                  Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                  Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                  boolean hasNotchInScreen = (boolean) get.invoke(HwNotchSizeUtil);
                  Log.e(TAG, "华为是否为刘海屏："+hasNotchInScreen);
                  return hasNotchInScreen;
            } catch (Exception e) {
                  e.printStackTrace();
                  Log.e(TAG, "华为不是刘海屏");
            }
            return false;
      }

      /**
       * 得到华为刘海屏的高度
       */
      private static int getHuaweiNotchHeight(Activity activity) {
            try {
                  ClassLoader cl = activity.getClassLoader();
                  Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                  Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                  // The returned array is read at index 1 as the height; any reflection failure or
                  // an array too short for that index lands in the catch and yields 0.
                  int[] ret = (int[])get.invoke(HwNotchSizeUtil);
                  Log.e(TAG, "华为刘海屏的高度："+ret[1]);
                  return ret[1];
            } catch (Exception e) {
                  e.printStackTrace();
                  Log.e(TAG, "华为刘海屏的高度："+0);
                  return 0;
            }
      }

      /**
       * 判断OPPO手机是否为刘海屏，只能返回是否有刘海屏，获取不到刘海屏的高度
       */
      private static boolean hasNotchInScreenOppo(Activity activity) {
            // Presence is a system feature flag queried through PackageManager, so this probe
            // needs no reflection or exception handling.
            boolean hasNotchInScreen = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            Log.e(TAG, "OPPO是否为刘海屏："+hasNotchInScreen);
            return hasNotchInScreen;
      }

      private static void getOppoNotchHeight(Activity activity) {
            String NOTCH_RES_NAME = "ro.oppo.screen.heteromorphism";
            try {
                  Class<?> clz = Class.forName("android.os.SystemProperties");
                  Method get = clz.getMethod("get", String.class);
                  String result = (String) get.invoke(clz.newInstance(),NOTCH_RES_NAME);

            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                  e.printStackTrace();
            }
      }

      /**
       * vivo刘海屏特性值 32
       */
      private static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;
      /**
       * 判断VIVO手机是否为刘海屏
       */
      private static boolean hasNotchInScreenVivo(Activity activity){
            try {
                  ClassLoader classLoader = activity.getClassLoader();
                  Class FtFeature = classLoader.loadClass("android.util.FtFeature");
                  Method get = FtFeature.getMethod("isFeatureSupport", int.class);
                  // isFeatureSupport is invoked statically with the feature flag constant; a
                  // missing class or method falls into the catch and returns false.
                  boolean hasNotchInScreen = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
                  Log.e(TAG, "VIVO是否为刘海屏："+hasNotchInScreen);
                  return hasNotchInScreen;
            }catch (Exception e){
                  e.printStackTrace();
                  Log.e(TAG, "VIVO不是刘海屏");
                  return false;
            }
      }

      /**
       * 获取VIVO手机的刘海屏高度
       *
       */
      private static int getVivoNotchHeight(Activity activity){
            int result = 0;
            // getIdentifier returns 0 when the system has no such dimen, so the check leaves
            // result at 0 instead of reading an invalid id; the status bar height stands in as the
            // cutout height.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0){
                  result = activity.getResources().getDimensionPixelSize(resourceId);
                  Log.e(TAG, "VIVO的刘海屏高度："+result);
            }else {
                  Log.e(TAG, "VIVO的刘海屏高度："+result);
            }
            return result;
      }

      /**
       * 判断小米手机是否为刘海屏
       */
      private static boolean hasNotchInScreenXiaomi(Activity activity) {
            boolean ret = false;
            try {
                  ClassLoader classLoader = activity.getClassLoader();
                  Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                  Method get = SystemProperties.getMethod("getInt", String.class, int.class);
                  // Reads an integer system property through the hidden SystemProperties.getInt,
                  // with 0 as the default when it is unset; only the value 1 counts as a cutout.
                  int hasNotchInScreen = (int) get.invoke(SystemProperties, "ro.miui.notch", 0);
                  Log.e(TAG, "小米是否为刘海屏："+(hasNotchInScreen == 1));

                  ret = hasNotchInScreen == 1 ? true:false;
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                  e.printStackTrace();
                  Log.e(TAG, "小米不是刘海屏");
            }
            return ret;
      }

      /**
       * 小米刘海屏高度
       *
       * @param activity 上下文 {@link Activity}
       * @return 高度
       */
      private static int getXiaomiNotchHeight(Activity activity) {
            int result = 0;
            // Same lookup pattern as the status-bar case, but for a system dimen named
            // notch_height; the result is 0 when the resource is absent.
            int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                  result = activity.getResources().getDimensionPixelSize(resourceId);
                  Log.e(TAG, "小米刘海屏的高度："+result);
            } else {
                  Log.e(TAG, "小米刘海屏的高度："+result);
            }

            return result;
      }


      /**
       * 通过系统提供的 DisplayCutout 判断手机是否是刘海屏
       */
      private static boolean hasNotchInScreenGoogle(Activity activity){
            boolean hasNotch = false;
            View view = activity.getWindow().getDecorView();
            // getRootWindowInsets returns null until the decor view is attached, so calling this
            // too early in the Activity lifecycle yields false.
            WindowInsets windowInsets = view == null ? null : view.getRootWindowInsets();
            if (windowInsets != null) {
                  DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                  if (displayCutout != null) {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        // A cutout object with no bounding rectangles is treated as no notch.
                        if (rects != null && !rects.isEmpty()) {
                              hasNotch = true;
                        }
                  }
            }
            return hasNotch;
      }

      private static int getGoogleNotchHeight(Activity activity) {
            if (activity == null) return 0;

            int notchHeight = 0;
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                  DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                  if (displayCutout != null) {
                        // Sums the top and bottom safe insets and ignores left and right: for
                        // example, a top inset of 80 px with a bottom of 0 gives 80.
                        notchHeight = displayCutout.getSafeInsetTop() + displayCutout.getSafeInsetBottom();
                        Log.e(TAG, "当前手机刘海屏的高度："+notchHeight);
                        return notchHeight;
                  }
            }
            Log.e(TAG, "当前手机刘海屏的高度："+0);
            return notchHeight;
      }
}
