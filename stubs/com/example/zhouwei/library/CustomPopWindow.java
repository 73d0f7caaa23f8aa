/* Stand-in for CustomPopWindow (com.example.zhouwei.library): a builder-made PopupWindow that can
   dim the activity behind it. */
package com.example.zhouwei.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopWindow {
    private final Context context;
    private final PopupWindow popup;
    private final float darkAlpha;

    private CustomPopWindow(PopupWindowBuilder b) {
        context = b.context;
        darkAlpha = b.dark ? b.darkAlpha : 1f;
        popup = new PopupWindow(b.view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setSoftInputMode(b.softInputMode);
        popup.setOnDismissListener(() -> dim(1f));
    }

    private void dim(float alpha) {
        if (darkAlpha < 1f && context instanceof Activity) {
            Window w = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.alpha = alpha;
            w.setAttributes(lp);
        }
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        dim(darkAlpha);
        popup.showAtLocation(parent, gravity, x, y);
        return this;
    }

    /** Closes the popup (the original's spelling). */
    public void dissmiss() {
        popup.dismiss();
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        private boolean dark;
        private float darkAlpha = 0.7f;
        private int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        /** Window alpha behind the popup while it shows, if enableBackgroundDark(true). */
        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            darkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean enable) {
            dark = enable;
            return this;
        }

        /** The last mode set wins. */
        public PopupWindowBuilder setSoftInputMode(int mode) {
            softInputMode = mode;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
