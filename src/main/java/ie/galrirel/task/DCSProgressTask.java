/*
 * A Runnable that reports a status code and a current progress value against a maximum while it
 * runs.
 */
package ie.galrirel.task;

public interface DCSProgressTask
	extends Runnable
{
	public static final int STATUS_PENDING = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_COMPLETE = 2;
	public static final int STATUS_ERROR = 3;
	
	public int getMaximum();
	public int getCurrentValue();
	public int getTaskStatus();

}
