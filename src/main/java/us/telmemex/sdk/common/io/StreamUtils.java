package us.telmemex.sdk.common.io;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {

	/**
	 * Only IOException is swallowed; a null closeable throws NullPointerException.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			closeable.close();
		}
		catch (IOException e) {
			//nothing more can be done with it
		}
	}

}
