package reutil;

// Holds the worker thread until it has finished its work.
class ThreadHolder
{
	/**
	 * Cleared once the thread finishes, so start() cannot run the task again.
	 */
	private Thread thread;

	ThreadHolder(Thread thread)
	{
		this.thread = thread;
	}

	synchronized Thread getThread()
	{
		return thread;
	}

	synchronized void clearThread()
	{
		thread = null;
	}
}
