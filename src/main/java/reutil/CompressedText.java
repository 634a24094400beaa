/*
 * Stores a string as UTF-8 bytes compressed with Deflate at best compression, and restores it on
 * demand. Each compress replaces the stored bytes, and clear drops them and zeroes count. Failures
 * are printed and swallowed: a failed compress keeps the previous bytes, and decompress returns
 * null.
 */
package reutil;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class CompressedText implements Serializable
{
	public int count;

	private byte[] data;

	public CompressedText()
	{
		clear();
	}

	public void clear()
	{
		count = 0;
		data = null;
	}

	public void compress(String text)
	{
		Deflater compresser = new Deflater();
		compresser.setLevel(Deflater.BEST_COMPRESSION);
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream(0);
			// Concatenating with "" turns a null argument into the four-character text "null".
			byte[] input = ("" + text).getBytes("UTF-8");
			bos.write(input);
			compresser.setInput(bos.toByteArray());
			compresser.finish();
			bos = new ByteArrayOutputStream(0);
			byte[] buf = new byte[2048];
			// Compressed output can exceed one 2048-byte buffer, so deflate is drained in chunks
			// until the stream reports it is finished.
			while (!compresser.finished())
			{
				int size = compresser.deflate(buf);
				bos.write(buf, 0, size);
			}
			bos.close();
			data = bos.toByteArray();
			compresser.reset();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		compresser.end();
	}

	@SuppressWarnings({"ConstantConditions"})
	public String decompress()
	{
		Inflater decompresser = new Inflater();
		try
		{
			decompresser.setInput(data);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(0);
			byte[] buf = new byte[1024];
			while (!decompresser.finished())
			{
				int count = decompresser.inflate(buf);
				// A zero-byte inflate that still wants input before the end means the stream was
				// cut short; throwing here ends what would otherwise be an endless loop.
				if (count == 0 && decompresser.needsInput() && !decompresser.finished()) throw new java.util.zip.DataFormatException("datos truncados");
				bos.write(buf, 0, count);
			}
			String result = bos.toString("UTF-8");
			bos = null;
			decompresser.end();
			return result;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			decompresser.end();
			return null;
		}
	}
}
