/*
 * Runnable that calls the worker's finished() hook; TaskCompletion posts it to the Swing event
 * thread.
 */
package reutil;

class TaskBody implements Runnable
{
	final SwingWorker task;

	TaskBody(SwingWorker task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		task.finished();
	}
}
