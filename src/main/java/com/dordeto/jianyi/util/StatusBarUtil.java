/*
 * Sets the status bar's color, darkened by an alpha amount, and switches its icons and text to the
 * dark style for light backgrounds.
 */
package com.dordeto.jianyi.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 设置状态栏颜色，alpha（0-255）越大颜色越深
     */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar background and
        // the translucent status flag is cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Example: red 200 with alpha 51 gives a = 0.8 and red (int)(160 + 0.5) = 160; alpha 0
        // keeps the color, 255 gives black.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        window.setStatusBarColor(Color.rgb(red, green, blue));
    }

    /**
     * 状态栏文字用深色（浅色背景时）
     */
    public static void setStatusBarTextColor(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // ORs the flag in so other system UI flags already set stay in place.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
