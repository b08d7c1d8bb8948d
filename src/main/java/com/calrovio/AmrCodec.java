/*
 * Java binding to a native audio codec, with Open starting a codec session, Encode or Decode
 * working on it and Close ending it. The two-argument Open passes a flag of zero.
 */
package com.calrovio;

public class AmrCodec
{

	public int Open( int aEncFormatTag, int aChannels )
	{
		int enablens = 0;
		return Open( aEncFormatTag, aChannels, enablens );
	}
	
	public native int Open( int aEncFormatTag, int aChannels, int aFlag );

	public native void Close();

	public native int Encode( byte[] data, int aInNumBytes, byte[] aOutputBuf );
	
	public native int GetFrameSize();
	
	public native int GetMaxAmplitude();
	
	public native int GetMsAfterRecorded();
	
	
	public native int Decode( byte[] aInputBuf, int aInputLen, byte[] aOutputBuf );
	
	public native int GetFrameLength( byte aFrameLength ); 
	
	public native int GetFrameType( byte aFrameTypeAndQuality );
	
	
	public native int GetFileTime( String aFilePath );
	

	public AmrCodec()
	{
		try
		{
			// A failed load is only printed, so the object is still built and its native calls
			// then throw UnsatisfiedLinkError.
			System.loadLibrary( "audiocodec" );
		}
		catch( Throwable t )
		{
			t.printStackTrace();
		}
	}
}
