/*
 * Stand-in for the hidden platform interface com.android.internal.telephony.ITelephony (not in the
 * public SDK). It exists only so that utils/CallStateListener.endCall compiles: the Android jar used
 * for compiling has an ITelephony without endCall(). At run time (device or Robolectric) the
 * platform's own class is loaded instead of this one.
 */
package com.android.internal.telephony;

public interface ITelephony {
	boolean endCall();
}
