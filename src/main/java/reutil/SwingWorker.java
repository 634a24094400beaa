package reutil;

// Runs compute() on its own thread, then finished() on the Swing event thread.
public abstract class SwingWorker
{
	/**
	 * Written by the worker thread; the setter is synchronized so the value is published.
	 */
	private Object result;
	ThreadHolder threadHolder;

	synchronized final void setResult(Object result)
	{
		this.result = result;
	}

	public abstract Object compute();

	public void finished()
	{
		return;
	}

	/**
	 * The thread exists from construction, but nothing runs until start().
	 */
	public SwingWorker()
	{
		TaskBody body = new TaskBody(this);
		TaskCompletion completion = new TaskCompletion(this, body);
		Thread thread = new Thread(completion);
		threadHolder = new ThreadHolder(thread);
	}

	public void start()
	{
		Thread thread = threadHolder.getThread();
		// After the thread finishes, the holder is cleared and start() does nothing.
		if(thread != null)
		{
			thread.start();
		}
	}
}
