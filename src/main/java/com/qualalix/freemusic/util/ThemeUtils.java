/*
 * Reads a color attribute from the application's manifest theme, not from the theme of the context
 * passed in. It builds a context for its own package, applies appInfo.theme, and resolves the
 * single attribute idColor.
 */
package com.qualalix.freemusic.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * 处理一些通用的获取主题的方法
 *
 */
public class ThemeUtils {


    public static int getThemeColor(Context context, int idColor, int def) {
        // If the package lookup throws NameNotFoundException, this 0 is returned rather than def.
        int color = 0;
        String packageName = context.getPackageName();
        try {
            Context packageContext = context.createPackageContext(packageName, 0);
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            packageContext.setTheme(appInfo.theme);
            Resources.Theme theme = packageContext.getTheme();
            TypedArray typedArray = theme.obtainStyledAttributes(new int[]{idColor});
            // def is returned when the theme does not resolve idColor. The TypedArray is recycled
            // after this one read.
            color = typedArray.getColor(0, def);
            typedArray.recycle();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return color;
    }
}
