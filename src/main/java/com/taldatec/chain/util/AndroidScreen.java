/*
 * Caches the screen size in pixels and in dp, plus the display density, in static fields, and
 * converts dp to pixels with that density. initAndroidScreen must run before dip2Px, because scale
 * is 0 until then and every conversion returns 0.
 */
package com.taldatec.chain.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * description: 获取当前设备 分辨率和密度等参数
 */

public class AndroidScreen {
    //以像素为单位
    public static int widthPx;
    public static int heightPx;
    //以设备独立像素为单位
    public static int widthDp;
    public static int heightDp;
    private static float scale;

    //在application或者第一个activity中进行初始化
     public static void initAndroidScreen(Context context){
         // 获取屏幕密度
         WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
         DisplayMetrics dm = new DisplayMetrics();
         wm.getDefaultDisplay().getMetrics(dm);

         widthPx = dm.widthPixels;
         heightPx = dm.heightPixels;

         float density  = dm.density;
         int densityDpi = dm.densityDpi;

         // Division truncates, e.g. 1080 px at density 2.75 gives 392.7, stored as 392 dp.
         widthDp = (int)(widthPx / density);
         heightDp = (int)(heightPx / density);

         scale = context.getResources().getDisplayMetrics().density;
    }

    public static int dip2Px(float dpValue) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 10 dp at 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
