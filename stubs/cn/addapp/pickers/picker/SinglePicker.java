/* Stand-in for android-pickers' SinglePicker (cn.addapp.pickers): one NumberPicker over a list. */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;

public class SinglePicker<T> extends WheelPicker {
    private final List<T> items;
    private int selectedIndex;
    private NumberPicker wheel;
    private OnItemPickListener<T> pickListener;
    private OnSingleWheelListener wheelListener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setLabel(String label) {
        labels = new String[]{label};
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        pickListener = listener;
    }

    public void setOnSingleWheelListener(OnSingleWheelListener listener) {
        wheelListener = listener;
    }

    @Override
    void build(LinearLayout row) {
        wheel = addWheel(row, 0);
        fill(wheel, items, selectedIndex);
        wheel.setOnValueChangedListener((p, old, i) -> {
            if (wheelListener != null) {
                wheelListener.onWheeled(i, String.valueOf(at(items, i)));
            }
        });
    }

    @Override
    void onOk() {
        int i = wheel.getValue();
        if (pickListener != null) {
            pickListener.onItemPicked(i, at(items, i));
        }
    }
}
