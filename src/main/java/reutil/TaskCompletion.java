package reutil;

import javax.swing.SwingUtilities;

class TaskCompletion implements Runnable
{
	final Runnable callback;

	final SwingWorker task;

	TaskCompletion(SwingWorker task, Runnable callback)
	{
		this.task = task;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		try
		{
			task.setResult(task.compute());
		}
		finally
		{
			// Release the reference to the finished thread
			task.threadHolder.clearThread();
		}
		// Skipped when compute() throws, so finished() runs only after success.
		SwingUtilities.invokeLater(callback);
	}
}
