/*
 * Writes queued byte arrays to a file from a background thread, in the order they were queued. The
 * first write starts the thread. Its run opens the file, then polls the shared Vector by index,
 * writing, flushing and counting each new chunk. finish lets the loop end once everything queued
 * is written, and cancel ends it at the next check. Callers poll isDone, which turns true when run
 * finishes or records an error, and waitUntilBelow throttles producers by the bytes still pending.
 */
package reutil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Writes queued chunks to a file on a background thread that starts with the first write. The
 * flags are volatile and polled without locks.
 */
public class AsyncFileWriter implements Serializable, Runnable
{
	private File file;
	private BufferedOutputStream out;
	private Vector chunks = new Vector();
	private volatile boolean closing = false;
	private volatile boolean cancelled = false;
	private int writtenCount = 0;
	private volatile boolean finished = false;
	private long bytesWritten = 0;
	private volatile String error = null;

	public AsyncFileWriter(File file)
	{
		this.file = file;	
	}
	
	public void run()
	{ 
		try
		{
			this.out = new BufferedOutputStream(new FileOutputStream(this.file));
		} catch (Exception ex) {
			this.error = ex.getMessage();
			return;
		}

		// Index of the next chunk to write. Chunks are never removed, so indexes stay stable and
		// writtenCount marks where pending data begins.
		int i = 0;
		// Polls for queued chunks until cancelled, or closed with nothing left to write
		do
		{
			if (this.chunks.size() > i)
			{
				Chunk chunk = (Chunk) (this.chunks.get(i));
			
				try
				{
					this.out.write(chunk.data, 0, chunk.data.length);
					this.out.flush();
				} catch (Exception ex) {
					this.error = ex.getMessage();
					try
					{
						this.out.close();
					} catch (Exception ex2) {}
					this.finished = true;
					return;
				}

				this.bytesWritten += chunk.data.length;
			
				// release the written buffer
				chunk.data = new byte[] { (byte)0 };
				i++;
				this.writtenCount = i;
			}
		} while (!this.cancelled && (!this.closing || this.chunks.size() > i));

		try
		{
			this.out.close();
		} catch (Exception ex2) {}
		
		System.out.println("terminado");
		
		this.finished = true;
		
		
	}
	
	public void write(byte[] data)
	{
		this.chunks.add(new Chunk(this, data));
		
		// Only the write that brings the Vector to one element starts a thread. The size never
		// shrinks, so each writer gets at most one thread.
		if (this.chunks.size() == 1) new Thread(this).start();
	}
	
	public void finish()
	{
		this.closing = true;
	}

	public void waitUntilDone()
	{
		while (!this.isDone()) Util.sleepMillis(50);
	}

	public void waitUntilBelow(int max)
	{
		while (!this.isDone())
		{
			long amount = 0;

			for (int i = this.writtenCount; i < this.chunks.size(); i++)
			{
				amount += ((Chunk)this.chunks.get(i)).data.length;
			}

			// max is in mebibytes, so max 2 lets this return once pending chunks hold at most
			// 2097152 bytes.
			if (amount <= max*1024L*1024L) break;			
			Util.sleepMillis(50);
		}
	}

	public void cancel()
	{
		System.out.println("cancelando...");
		this.cancelled = true;
	}
	
	public boolean isDone()
	{
		return this.finished || this.error != null;
	}

	public long getBytesWritten()
	{
		return this.bytesWritten;
	}
	
}
