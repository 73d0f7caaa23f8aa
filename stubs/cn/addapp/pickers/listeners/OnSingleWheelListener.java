/* Stand-in for android-pickers' OnSingleWheelListener (cn.addapp.pickers): a SinglePicker's wheel
   moved. */
package cn.addapp.pickers.listeners;

public interface OnSingleWheelListener {
    void onWheeled(int index, String item);
}
