package ie.galrirel.common.task;

/** Progress callback for a long task; the task polls isCancelled() and stops when it is true. */
public interface IProgressMonitor
{
	void taskStarted(String name, int totalWork);

	void setWorkDone(int done);

	void changeMessage(String message);

	boolean isCancelled();

	void taskFinished();
}
