/*
 * Gives a wheel picker indexed access to its items, their count, and lookup of an item's index.
 */
package cn.ralnoren.voicechat.view.pickerview.adapter;

public interface WheelAdapter<T> {
    T getItem(int index);

    int indexOf(T e);

    int getItemsCount();
}
