/*
 * Reports bytes sent so far within one block against its length.
 */
package cn.velmeria.upload;

interface OnProgressChangeCallback {
	void onProgressChange(long progress, long length);
}
