/* Stand-in for android-pickers' OnMoreItemPickListener (cn.addapp.pickers): the OK of a
   LinkagePicker; third is null with two wheels. */
package cn.addapp.pickers.listeners;

public interface OnMoreItemPickListener<T> {
    void onItemPicked(T first, T second, T third);
}
