/*
 * Wraps a Handler.Callback so that anything it throws is caught and reported as an unhandled
 * message (false), keeping the exception off the Handler's looper thread.
 */
package us.telmemex.sdk.utils;

import android.os.Handler;
import android.os.Message;

public final class SafeHandlerCallback implements Handler.Callback {
	private Handler.Callback callback;
	
	public SafeHandlerCallback(Handler.Callback callback) {
		this.callback = callback;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		try {
			return callback.handleMessage(msg);
		}
		catch (Throwable t) {
			return false;
		}
	}
	
}
