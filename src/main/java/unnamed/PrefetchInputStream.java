/*
 * Wraps an InputStream in a ByteArrayInputStream buffer that is filled up front. The buffer is
 * refilled from the source whenever a read asks for more bytes than remain buffered. It starts at
 * 8192 bytes and shrinks when memory is short. IOExceptions from the source are swallowed, so
 * reads simply see fewer bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PrefetchInputStream extends ByteArrayInputStream
{
	private final InputStream source;
	public PrefetchInputStream(InputStream stream)
	{
		this(stream, 8192);
	}
	private PrefetchInputStream(InputStream original, int size)
	{
		super(allocateBuffer(size));
		this.source = original;
		try
		{
			// A read of -1 at end of stream, or an IOException, leaves the buffer empty with count
			// 0.
			this.count = Math.max(original.read(this.buf, 0, this.buf.length), 0);
		}
		catch(IOException e)
		{
			this.count = 0;
		}
	}
	private static byte[] allocateBuffer(int baseSize)
	{
		byte[] buffer = null;
		// halve the size until the allocation succeeds
		while((buffer == null) && (baseSize > 10))
		{
			try
			{
				buffer = new byte[baseSize];
			} catch(OutOfMemoryError e)
			{
				baseSize /= 2;
			}
		}
		return buffer;
	}
	public final int read()
	{
		try
		{
			fillBuffer(1);
		}
		catch(IOException e)
		{
		}
		return super.read();
	}
	private void fillBuffer(int byteLength) throws IOException
	{
		int bufferSize;
		// move the unread bytes to the front and refill the rest from the source
		if((bufferSize = super.available()) < byteLength)
		{
			System.arraycopy(this.buf, this.pos, this.buf, 0, bufferSize);
			// The source may supply fewer bytes than asked for; super.read then returns only what
			// is buffered.
			byteLength = this.source.read(this.buf, bufferSize, this.buf.length - bufferSize);
			this.pos = 0;
			this.count = (bufferSize + Math.max(byteLength, 0));
		}
	}
	public final synchronized int available()
	{
		try
		{
			// Counts the bytes still buffered plus whatever the source reports.
			return super.available() + this.source.available();
		}
		catch(IOException e)
		{
			return super.available();
		}
	}
	public final synchronized void close() throws IOException
	{
		super.close();
		this.source.close();
	}
	public final boolean markSupported()
	{
		// Marks are refused because fillBuffer shifts unread data to the front of buf, which would
		// move any marked position.
		return false;
	}
	public final synchronized int read(byte[] buffer, int offset, int length)
	{
		try
		{
			fillBuffer(length);
		}
		catch(IOException e)
		{
		}
		return super.read(buffer, offset, length);
	}
	public final synchronized long skip(long byteCount)
	{
		long skipped;
		// Buffered bytes are skipped first, and only the shortfall is skipped on the source.
		if((skipped = super.skip(byteCount)) < byteCount)
		{
			try
			{
				skipped += this.source.skip(byteCount - skipped);
			}
			catch(IOException e)
			{
			}
		}
		return skipped;
	}
}
