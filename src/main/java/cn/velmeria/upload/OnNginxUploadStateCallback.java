/*
 * Receives progress, completion, cancellation and error events for one upload, each tagged with
 * its session id.
 */
package cn.velmeria.upload;

public interface OnNginxUploadStateCallback {

	void onUploadProgresssChange(String sessionId, long start, long count, long length);
	void onUploadException(String sessionId, Exception e);
    void onUploadComplete(String sessionId, int retCode, String result);
    void onUploadCancle(String sessionId);
}
