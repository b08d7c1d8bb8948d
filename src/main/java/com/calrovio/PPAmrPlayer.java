/*
 * Plays an AMR file as 8000 Hz mono PCM through an AudioTrack, fed by a PPAmrDecoder on a thread
 * of its own. start launches that thread, which takes a static semaphore so only one player across
 * all instances plays at a time. It writes decoded frames to the track until the file ends, stop
 * is called or a newer thread replaces it. State and progress callbacks are posted to the main
 * looper. stop only clears isPlaying; the thread ends after its current frame and then releases
 * the decoder, the track and the semaphore.
 */
package com.calrovio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Semaphore;

public class PPAmrPlayer
{

	public interface OnStateListener
	{
		public void onStart( String afileName );
		public void onStop( String afileName );
		public void onError( String afileName );
	}

	public interface OnProgressListener
	{
		public void onProgress( String adataSource, int currentProgress,int totalProgress );
	}

	private static Semaphore semaphore = new Semaphore( 1 );
	private int audioStreamType = AudioManager.STREAM_MUSIC;
	private String dataSource = null;
	private volatile boolean isPlaying = false;
	private volatile Thread playThread = null;
	private int bufSize = AudioTrack.getMinBufferSize( 8000, AudioFormat.CHANNEL_OUT_MONO,
			AudioFormat.ENCODING_PCM_16BIT );
	private int currentPosition = 0;

	private OnStateListener onStateListener;
	private OnProgressListener onProgressListener;

	/**
	 * Changing the source stops current playback; the new file is used on the next start.
	 */
	public void setDataSource( String fileName )
	{
		if ( isPlaying )
			stop( );
		dataSource = fileName;
	}

	public void setAudioStreamType( int streamtype )
	{
		if ( isPlaying )
			stop( );
		audioStreamType = streamtype;
	}

	public void setOnStateListener( OnStateListener onStateListener )
	{
		this.onStateListener = onStateListener;
	}

	public void setOnProgressListener( OnProgressListener onProgressListener )
	{
		this.onProgressListener = onProgressListener;
	}

	private Runnable runnable = new Runnable( )
	{
		public void run()
		{
			android.os.Process.setThreadPriority( android.os.Process.THREAD_PRIORITY_AUDIO );

			try
			{
				semaphore.acquire( );
			}
			catch ( InterruptedException e1 )
			{
				e1.printStackTrace( );
			}

			final Handler mainHandler = new Handler( Looper.getMainLooper( ) );
			final PPAmrDecoder decoder = new PPAmrDecoder( );
			final int length;

			decoder.setSource( dataSource );
			final AudioTrack track = new AudioTrack( audioStreamType, 8000,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize,
					AudioTrack.MODE_STREAM );

			mainHandler.post( new Runnable( )
			{
				public void run()
				{
					if ( onStateListener != null )
						onStateListener.onStart( dataSource );
				}
			} );

			try
			{
				int count = 0;
				decoder.prepare( );
				length = decoder.length( );
				currentPosition = 0;
				track.play( );
				// The loop also ends when playThread points to a newer thread, so after stop and
				// start the old thread stops writing.
				while ( isPlaying && playThread == Thread.currentThread( ) )
				{
					byte[] data = decoder.getNextFrame( );
					if ( data != null )
					{
						track.write( data, 0, data.length );
						// Each 320-byte frame is 20 ms of audio, so the position advances by 20.
						currentPosition += 20;
						count++;
						// Progress is posted every 15 frames, that is every 300 ms of audio.
						if ( count == 15 )
						{
							count = 0;
							final int tempPosition = currentPosition;
							mainHandler.post( new Runnable( )
							{
								public void run()
								{
									if ( onProgressListener != null )
										onProgressListener.onProgress( dataSource, tempPosition,
												length );
								}
							} );
						}
					}
					else
					{
						// End of file: a final progress and onStop are posted, and the finally
						// block still runs after the return.
						mainHandler.post( new Runnable( )
						{
							public void run()
							{
								final int tempPosition = currentPosition;
								if ( onProgressListener != null )
									onProgressListener.onProgress( dataSource, tempPosition,
											length );
								if ( onStateListener != null )
									onStateListener.onStop( dataSource );
							}
						} );
						return;
					}
				}
			}
			catch ( Exception e )
			{
				mainHandler.post( new Runnable( )
				{
					public void run()
					{
						if ( onStateListener != null )
							onStateListener.onError( dataSource );
					}
				} );
				e.printStackTrace( );
			}
			finally
			{
				// Only the current thread clears isPlaying, so an older thread that finishes late
				// cannot stop a newer one.
				if ( playThread == Thread.currentThread( ) )
					isPlaying = false;
				currentPosition = 0;
				decoder.release( );
				track.release( );
				semaphore.release( );
			}
		}
	};

	public PPAmrPlayer()
	{

	}

	public void start()
	{
		if ( !isPlaying )
		{
			isPlaying = true;
			playThread = new Thread( runnable );
			playThread.start( );
		}
	}

	public void stop()
	{
		isPlaying = false;
	}

	public int getCurrentPosition()
	{
		// Reports 0 whenever playback is not running.
		return isPlaying ? currentPosition : 0;
	}
	
	public static int getFileMs( String afilePath )
	{
		File amrFile=new File(afilePath);
		// Same estimate as PPAmrDecoder.length: (size - 6) / 32 * 20 ms; e.g. a 646-byte file
		// gives 400 ms.
		return (int) (((amrFile.length()-6) / 32F) * 20);
	}

	public boolean isPlaying()
	{
		return isPlaying;
	}

}
