/*
 * Callback told when capture is ready and of each new peak level.
 */
package com.calrovio;

public interface MaxAmplitudeChangeListener
{
	public void onMaxAmplitudeChanged( int maxAmplitude );
	public void onPrepare();
}
