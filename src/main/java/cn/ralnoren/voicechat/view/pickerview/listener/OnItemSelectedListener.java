/*
 * Callback receiving the integer index of the item that became selected.
 */
package cn.ralnoren.voicechat.view.pickerview.listener;

public interface OnItemSelectedListener {
	void onItemSelected(int index);
}
