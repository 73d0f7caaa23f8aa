/* Stand-in for android-pickers' OnItemPickListener (cn.addapp.pickers): the OK of a SinglePicker. */
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
