/*
 * Sets the status bar to transparent or to a given color on API 21 and up, and does nothing on
 * lower versions.
 */
package cn.garnevik.yundong.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏 (API 21 及以上)
 */
public class SystemBarTintUtils {

    /**
     * 透明状态栏, 内容延伸到状态栏下
     */
    public static void initSystemBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // The translucent flag is cleared and the draw-backgrounds flag added because
            // setStatusBarColor takes effect only with both.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // These flags let the layout extend under the status bar with stable insets, so the
            // top of the content sits behind the bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 状态栏颜色, colorRes 为颜色资源
     */
    public static void initSystemBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // colorRes is a resource id, resolved here to a color value.
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
