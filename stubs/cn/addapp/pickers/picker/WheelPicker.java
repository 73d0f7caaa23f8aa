/* Stand-in for android-pickers' common picker base (cn.addapp.pickers): a dialog of NumberPickers
   with 取消 and 确定 buttons. */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public abstract class WheelPicker {
    protected final Activity activity;
    protected String[] labels = {};
    private boolean canLoop = true;
    private int textSize = 16;
    private Integer selectedColor;

    WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /** Text size in sp, applied on Android 10 and later. */
    public void setTextSize(int sp) {
        textSize = sp;
    }

    /** Applied on Android 10 and later. */
    public void setSelectedTextColor(int color) {
        selectedColor = color;
    }

    /** Styling of the original wheel; NumberPicker has no counterpart. */
    public void setUnSelectedTextColor(int color) {
    }

    public void setLineVisible(boolean visible) {
    }

    public void setWheelModeEnable(boolean enable) {
    }

    public void setWeightEnable(boolean enable) {
    }

    public void setWeightWidth(float weight) {
    }

    /** Adds a wheel and its label (labels[i], if any) to the row. */
    NumberPicker addWheel(LinearLayout row, int i) {
        NumberPicker p = new NumberPicker(activity);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29) {
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    activity.getResources().getDisplayMetrics()));
            if (selectedColor != null) {
                p.setTextColor(selectedColor);
            }
        }
        row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (i < labels.length && labels[i] != null) {
            TextView t = new TextView(activity);
            t.setText(labels[i]);
            t.setTextSize(textSize);
            row.addView(t);
        }
        return p;
    }

    /** Shows the items on the wheel, selecting index (clamped). */
    void fill(NumberPicker p, List<?> items, int index) {
        int n = items == null ? 0 : items.size();
        String[] shown = new String[Math.max(n, 1)];
        shown[0] = "";
        for (int i = 0; i < n; i++) {
            shown[i] = String.valueOf(items.get(i));
        }
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(shown.length - 1);
        p.setDisplayedValues(shown);
        p.setValue(Math.max(0, Math.min(index, shown.length - 1)));
        p.setWrapSelectorWheel(canLoop);
    }

    static <T> T at(List<T> items, int i) {
        return items != null && i < items.size() ? items.get(i) : null;
    }

    /** Puts the wheels in the row. */
    abstract void build(LinearLayout row);

    /** 确定 was pressed. */
    abstract void onOk();

    public void show() {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        build(row);
        new AlertDialog.Builder(activity)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> onOk())
                .show();
    }
}
