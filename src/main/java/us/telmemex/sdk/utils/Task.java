/*
 * Base for background jobs: run calls execute and swallows any Exception, so it does not reach the
 * running thread; Errors still propagate.
 */
package us.telmemex.sdk.utils;

public abstract class Task implements Runnable {

	@Override
	public final void run() {
		try {
			execute();
		} catch (Exception e) {
			//errors are ignored
		}
	}
	
	public abstract void execute() throws Exception;
	
}
