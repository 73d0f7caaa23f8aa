/* Stand-in for android-pickers' LinkagePicker (cn.addapp.pickers): two or three NumberPickers, each
   wheel's list depending on the wheels before it. */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

import cn.addapp.pickers.listeners.OnMoreItemPickListener;

public class LinkagePicker extends WheelPicker {
    /** The wheels' lists; the third is unused when isOnlyTwo(). */
    public interface DataProvider {
        boolean isOnlyTwo();

        List<String> provideFirstData();

        List<String> provideSecondData(int firstIndex);

        List<String> provideThirdData(int firstIndex, int secondIndex);
    }

    private final DataProvider provider;
    private int first;
    private int second;
    private NumberPicker[] wheels;
    private OnMoreItemPickListener<String> listener;

    public LinkagePicker(Activity activity, DataProvider provider) {
        super(activity);
        this.provider = provider;
    }

    public void setLabel(String firstLabel, String secondLabel) {
        labels = new String[]{firstLabel, secondLabel};
    }

    public void setSelectedIndex(int firstIndex, int secondIndex) {
        first = firstIndex;
        second = secondIndex;
    }

    public void setOnMoreItemPickListener(OnMoreItemPickListener<String> listener) {
        this.listener = listener;
    }

    @Override
    void build(LinearLayout row) {
        wheels = new NumberPicker[provider.isOnlyTwo() ? 2 : 3];
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = addWheel(row, i);
            final int level = i;
            wheels[i].setOnValueChangedListener((p, old, v) -> refresh(level + 1, 0));
        }
        fill(wheels[0], provider.provideFirstData(), first);
        refresh(1, second);
    }

    /** Refills the wheels from this level on, the second at secondIndex, the third at 0. */
    private void refresh(int level, int secondIndex) {
        if (level == 1) {
            fill(wheels[1], provider.provideSecondData(wheels[0].getValue()), secondIndex);
        }
        if (level <= 2 && wheels.length > 2) {
            fill(wheels[2], provider.provideThirdData(wheels[0].getValue(), wheels[1].getValue()), 0);
        }
    }

    @Override
    void onOk() {
        int a = wheels[0].getValue();
        int b = wheels[1].getValue();
        String c = wheels.length > 2 ? at(provider.provideThirdData(a, b), wheels[2].getValue()) : null;
        if (listener != null) {
            listener.onItemPicked(at(provider.provideFirstData(), a), at(provider.provideSecondData(a), b), c);
        }
    }
}
