/*
 * Records 8000 Hz mono 16-bit audio, encodes each 320-byte chunk through AmrCodec and writes it
 * after a text header into the given file. start checks its preconditions, builds a fresh
 * AudioRecord, then starts a capture thread and a level-polling thread that runs only if a
 * listener is set. Both threads read volatile flags shared with stop and cancle. stop sets recStop
 * and blocks until the capture thread has closed the file and released the recorder and the
 * encoder. cancle does the same but reports a cancel instead of a stop.
 */
package com.calrovio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MsgAudioRecord
{
	public static final int RECORD_SUCCESS = 0;
	public static final int DEVICE_RECORDING = -1;
	public static final int DEVICE_NOSDCARD = -2;
	public static final int CREATE_NEW_FILE_FAILED = -3;
	public static final int INITIALIZED_FAILED = -4;
	public static final int RECORD_FAILED = -5;

	private long m_lPeriod = 0L;

	public int recBufSize;

	public AudioRecord aRecord;

	private volatile boolean recStop = false;

	private volatile boolean recStopped = false;

	private volatile boolean recording = false;

	private boolean recorderInitedOnce = false;
	
	private volatile boolean isCancle = false;

	public AmrCodec encoder;
	private MaxAmplitudeChangeListener m_AmplitudeChangeListener;
	
	private int mSourceType = MediaRecorder.AudioSource.MIC;
	

	public MsgAudioRecord( int aSourceType )
	{		
		int a_iMinSize = AudioRecord.getMinBufferSize( 8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT );
		
		Log.d( "<<>>", "MinBufferSize:" + a_iMinSize );

		
		encoder = new AmrCodec();
		
		// Twice the platform minimum but never below 320 bytes, one read chunk; e.g. a minimum of
		// 640 gives 1280, a minimum of 100 gives 320.
		recBufSize = a_iMinSize * 2 > 320 ? a_iMinSize * 2 : 320;
		
		// DEFAULT is replaced: above Honeycomb the voice-communication source is used, otherwise
		// MIC; any other value is kept as given.
		if( aSourceType == MediaRecorder.AudioSource.DEFAULT )
		{
			if( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB )
				mSourceType = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
			else
				mSourceType = MediaRecorder.AudioSource.MIC;
		}
		else
		{
			mSourceType = aSourceType;
		}
		
		Log.d( "<<>>", "MsgAudioRecord mSourceType:" + mSourceType );
	}
	
	
	public void init()
	{
		
	}
	
	public void setListener( MaxAmplitudeChangeListener a_listener, long a_period )
	{
		m_AmplitudeChangeListener = a_listener;
		m_lPeriod = a_period;
	}
	
	
	public int start( String a_fileDir, String a_fileName )
	{		
		return start( a_fileDir, a_fileName, null );
	}
	
	public int start( String a_fileDir, String a_fileName, final MediaInterface.OnRecordListener onRecordListener )
	{	
		final String filePath = a_fileDir + a_fileName;
		
		// A second start while a capture thread runs is refused before the flags or the file are
		// touched.
		if ( recording )
			return DEVICE_RECORDING;
		isCancle = false;
		recStop = false;
		recStopped = false;
		
		// The flags are cleared before this check, so even a failed start leaves them reset.
		if ( !Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) )
			return DEVICE_NOSDCARD;

		File voidDir = new File( a_fileDir );

		if ( !voidDir.exists() )
		{
			voidDir.mkdirs();
		}

		File voiceFile = new File( filePath );

		if ( voiceFile.exists() )
		{
			voiceFile.delete();
		}

		try
		{
			voiceFile.createNewFile();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			return CREATE_NEW_FILE_FAILED;
		}
		
		long astart = System.currentTimeMillis();

		// The capture thread releases its recorder when it ends, so this only hits a recorder left
		// initialized by an earlier start that returned RECORD_FAILED.
		if ( recorderInitedOnce && aRecord.getState() == AudioRecord.STATE_INITIALIZED )
		{
			aRecord.release();
		}

		aRecord = new AudioRecord( mSourceType, 8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, recBufSize );

		if ( aRecord.getState() != AudioRecord.STATE_INITIALIZED )
		{
			Log.d( "<<>>", "AudioRecord initialized failed!" );
			return INITIALIZED_FAILED;
		}

		if ( !recorderInitedOnce )
		{
			recorderInitedOnce = true;
		}

		try
		{
			aRecord.startRecording();

		}
		catch ( Exception e1 )
		{
			e1.printStackTrace();
			return RECORD_FAILED;
		}
		
		long aend = System.currentTimeMillis();

		Log.d( "<<>>", "startRecording costs: " + ( aend - astart ) + " ms" );

		recording = true;
		
		if ( m_AmplitudeChangeListener != null )
			m_AmplitudeChangeListener.onPrepare();

		// Capture thread: it owns the output stream, the recorder's stop and release and the
		// encoder's Close, and sets recording and recStopped last so stop() can return.
		new Thread( new Runnable()
		{

			public void run()
			{

				// A failed Open is only logged; the loop still runs, and Encode results of zero or
				// less are not written.
				if ( encoder.Open( 1, 0 ) < 0 )
				{
					Log.d( "<<>>", "Encoder Init failed!" );
				}

				if( onRecordListener != null )
					onRecordListener.onRecordStart( filePath );
				
				FileOutputStream recStream = null;
				try
				{

					recStream = new FileOutputStream( filePath );

					// 320 bytes is 160 16-bit samples, 20 ms at 8000 Hz, and is the only read size
					// that gets encoded.
					byte[] recBuffer = new byte[320];
					byte[] encodedBuf = new byte[320];
					String amrHeader = "#!AMR\n"; // 6 bytes

					recStream.write( amrHeader.getBytes() );

					int readLen = 0;

					while ( !recStop )
					{
						readLen = aRecord.read( recBuffer, 0, 320 );

						// Short or failed reads are dropped, and the thread sleeps 20 ms before it
						// reads again.
						if ( readLen == 320 )
						{

							int encodeLen = encoder.Encode( recBuffer, 0, encodedBuf );

							int max = encoder.GetMaxAmplitude();

							int ms = encoder.GetMsAfterRecorded();

							Log.d( "<<>>", "MaxAmplitude:" + max + "ms:" + ms );

							if ( encodeLen > 0 )
							{
								try
								{
									recStream.write( encodedBuf, 0, encodeLen );
								}
								catch ( IOException e )
								{
									e.printStackTrace();
								}
								
								// The listener gets the shared encodedBuf, which the next chunk
								// overwrites, so it must copy any bytes it keeps.
								if( onRecordListener != null )
									onRecordListener.onRecording( filePath,encodedBuf,encodeLen );
							}

						}
						else
						{
							try
							{
								Thread.sleep( 20 );
							}
							catch ( InterruptedException e )
							{
								e.printStackTrace();
							}
						}
					}

				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				finally
				{
					if ( recStream != null )
						try
						{
							recStream.close();
						}
						catch ( IOException e )
						{
							e.printStackTrace();
						}
				}
				// isCancle picks the callback; the duration is read from the encoder before it is
				// closed below.
				if( onRecordListener != null )
				{
					if( isCancle )
						onRecordListener.onRecordCancle( filePath );
					else
						onRecordListener.onRecordStop( filePath,  encoder.GetMsAfterRecorded() );
				}
				aRecord.stop();
				aRecord.release();

				encoder.Close();

				recording = false;
				recStopped = true;

			}

		} ).start();

		// Level thread: it polls the encoder every m_lPeriod ms while recording is true and a
		// listener is set.
		new Thread( new Runnable()
		{
			public void run()
			{
				while ( recording && m_AmplitudeChangeListener != null )
				{
					// Scales the peak to 0-100 of the 16-bit maximum; e.g. 16384 gives
					// 16384*100/32767 = 50.
					int max = encoder.GetMaxAmplitude() * 100 / 32767;

					m_AmplitudeChangeListener.onMaxAmplitudeChanged( max );

					try
					{
						Thread.sleep( m_lPeriod );
					}
					catch ( InterruptedException e )
					{
						e.printStackTrace();
					}
				}

			}
		} ).start();
		
		
		return RECORD_SUCCESS;
	}

	/**
	 * Marks the run as cancelled before stopping, so the capture thread reports onRecordCancle
	 * instead of onRecordStop.
	 */
	public int cancle()
	{
		isCancle = true;
		return stop();
	}
	
	public int stop()
	{
		recStop = true;
		// Polls every 20 ms until the capture thread sets recStopped; if nothing is recording it
		// returns at once.
		while( recording && !recStopped )
		{
			try
			{
				Thread.sleep( 20 );
			}
			catch ( InterruptedException e )
			{
				e.printStackTrace();
			}
		}
		// Read after the capture thread has finished, so this is the full recorded length in ms.
		return encoder.GetMsAfterRecorded();
	}
	
	public int  GetAudioMs()
	{
		// Returns -1 when idle, otherwise the running duration in ms.
		if( recording )
			return encoder.GetMsAfterRecorded();
		return -1;
	}


	public void release()
	{
		
	}


	/**
	 * 是否正在录音
	 */
	public boolean isRecording()
	{
		return recording;
	}

}
