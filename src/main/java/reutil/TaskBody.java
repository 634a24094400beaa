package reutil;

class TaskBody implements Runnable
{
	final BackgroundTask2 task;

	TaskBody(BackgroundTask2 task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		// Runs on the Swing event thread, posted by TaskCompletion.
		task.work();
	}
}
