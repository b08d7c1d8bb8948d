/*
 * Holds the recording callback: start, stop with duration in ms, cancel, and each encoded chunk.
 */
package com.calrovio;

public class MediaInterface {
	
	/**
	 * 录音时间监听接口
	 */
	public interface OnRecordListener{
		public void onRecordStart(String afilePath);
		public void onRecordStop(String afilePath, int ms);
		public void onRecordCancle(String afilePath);
		public void onRecording(String afilePath,byte[] data,int len);
	}

}
