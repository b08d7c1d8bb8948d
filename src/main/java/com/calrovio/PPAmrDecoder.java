/*
 * Reads an AMR file frame by frame on a background thread, decodes each frame to 320 bytes of PCM
 * and queues it for a consumer. Call setSource and then prepare; prepare checks the 6-byte header
 * and starts DecodeThread. The thread fills a cache of up to cacheSize frames, waits on decodeLock
 * when it is full and wakes getFrameLock waiters once it is half full. getNextFrame takes frames
 * and wakes the producer when the cache runs low. isFinish is set at end of file, on error or by
 * reset, and stops both sides.
 */
package com.calrovio;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;

public class PPAmrDecoder
{
	private int amrLength = 0;
	private String filePath;
	private FileInputStream fileInputStream;
	private Object getFrameLock=new Object();
	private Object decodeLock=new Object();
	private LinkedList<byte[]> cache=new LinkedList<byte[]>();
	private final int cacheSize=20;
	private boolean isFinish=false;
	private AmrCodec amrCodec;
	
	
	protected PPAmrDecoder()
	{
		amrCodec=new AmrCodec();
		init();
	}
	
	public int getFileMs( String afilePaht )
	{
		return amrCodec.GetFileTime(afilePaht);
	}
	
	private boolean init()
	{
		return 0 <= amrCodec.Open(2, 0);
	}
	
	public void setSource(String amrFileName){
		amrLength=0;
		this.filePath=amrFileName;
		
	}
	
	public void prepare() throws Exception{
		File amrFile=new File(filePath);
		fileInputStream = new FileInputStream(amrFile);
		// Duration estimate in ms, taking 32-byte frames of 20 ms each after the header; e.g. a
		// 3206-byte file gives (3200/32)*20 = 2000.
		amrLength=(int) (((amrFile.length()-6) / 32F) * 20);
		byte[] h=new byte[6];
		if (fileInputStream.read(h,0,6)<0)
			throw new Exception("file error\ufffd\ufffd");
		// The same six header bytes that MsgAudioRecord writes at the start of its files.
		char[] amrTag={'#','!','A','M','R','\n'};
		for (int i = 0; i <6; i++) {
			if (h[i]!=amrTag[i])
				throw new Exception("The file is not a AMR\ufffd\ufffd"); 
		}
		isFinish=false;
		new DecodeThread().start();
	}
	
	public int length(){
		return amrLength;
	}
	
	public void reset(){
		filePath=null;
		if (fileInputStream!=null)
			try
			{
				fileInputStream.close();
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
		// isFinish is set before both locks are woken, so each waiting loop sees it and exits.
		isFinish=true;
		synchronized ( decodeLock )
		{
			decodeLock.notifyAll();
		}
		synchronized ( getFrameLock )
		{
			getFrameLock.notifyAll();
		}
	}
	
	public void release()
	{
		reset();
		amrCodec.Close();
		// After release the codec is gone, so this decoder cannot be prepared again.
		amrCodec = null;
	}
	
	/**
	 * Returns the next PCM frame, or null once decoding has ended and the cache is empty. On an
	 * empty cache the caller wakes the producer and waits on getFrameLock; below half of cacheSize
	 * it only wakes the producer.
	 */
	public byte[] getNextFrame(){
		byte[] data=null;
		int count=cache.size();
		if (count==0&&!isFinish){
			synchronized ( decodeLock )
			{
				decodeLock.notifyAll( );
			}
			synchronized ( getFrameLock )
			{
				try
				{
					while ( cache.size( ) == 0 && !isFinish ) getFrameLock.wait( );
				}
				catch ( InterruptedException e )
				{
					e.printStackTrace();
				}
			}

		}
		else if (cache.size()<cacheSize/2&&!isFinish){
			synchronized ( this.decodeLock )
			{
				this.decodeLock.notifyAll();
			}
		}
		// Frames are removed under the cache lock, the same lock the producer holds while
		// appending.
		synchronized ( cache )
		{
			if ( cache.size() != 0 )
				data = cache.removeFirst( );
		}
		return data;
	}
	
	
	private byte[] getPcmFrame() throws Exception
	{
		byte[] data = getAmrFrame();
		if ( data != null )
			return decode(data);
		return null;
	}
	
	/**
	 * The first byte is passed to GetFrameLength for the payload size, and that many bytes are
	 * read after it into the buffer. Null is returned at end of file or when too few bytes remain,
	 * and the decode thread treats that as the end.
	 */
	private byte[] getAmrFrame() throws Exception{
		byte[] data=null;
		byte[] h=new byte[320];
		if (fileInputStream.read(h,0,1)!=-1) {
			int l = amrCodec.GetFrameLength( h[0] );
			int count=fileInputStream.read(h,1,l);
			if (count>=l) {
				data=new byte[count+1];
				for (int i = 0; i <count+1; i++) 
					data[i]=h[i];
			}
		}
		return data;
	}
	
	private byte[] decode(byte[] data) throws Exception{
		byte[] decodedBuf=new byte[320];
		// The output is a fixed 320-byte PCM buffer; a negative codec result becomes an exception
		// that ends the decode thread.
		int i=amrCodec.Decode(data, data.length, decodedBuf);
		if (i<0)
			throw new Exception("decode error!");
		return decodedBuf;
	}
	
	private class DecodeThread extends Thread {
		public void run(){
			while(!isFinish){
						try {
							byte[] data=getPcmFrame();
							if (data!=null) {
								synchronized ( cache )
								{
									cache.addLast( data );
								}

								// At cacheSize frames the producer waits on decodeLock until the
								// consumer drains the cache or reset sets isFinish.
								if ( cache.size( ) >= cacheSize )
								{
									synchronized ( decodeLock )
									{
										try
										{
											while ( cache.size( ) >= cacheSize && !isFinish ) decodeLock.wait( );
										}
										catch ( Exception e )
										{
											e.printStackTrace();
										}
									}
								}
								else if ( cache.size() >= cacheSize / 2 )
								{
										// From half full, waiting consumers are woken so they
										// resume before the cache fills up.
										synchronized ( getFrameLock )
										{
											getFrameLock.notifyAll( );
										}
								}
								
								
							}else {
								// No more frames: set isFinish and wake the consumer, so
								// getNextFrame hands out the remaining frames and then null.
								isFinish=true;
								synchronized ( getFrameLock )
								{
									getFrameLock.notifyAll( );
								}
								break;
							}
						}catch (Exception e) {
							isFinish=true;
							synchronized ( getFrameLock )
							{
								getFrameLock.notifyAll( );
							}
							e.printStackTrace();
							break;
						}
					}
			Log.d("PPAmrDecoder", "decode task finished");
		}
	}
}
