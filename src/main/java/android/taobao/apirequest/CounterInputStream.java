/*
 * Wraps a stream and keeps a running byte total that the reader can check during or after reading.
 */
package android.taobao.apirequest;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Counts the bytes read through it in m_count. */
public class CounterInputStream extends FilterInputStream {

	public int m_count;

	public CounterInputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		// End of stream (-1) and zero-length reads add nothing to the count.
		int b = super.read();
		if (b >= 0) {
			m_count++;
		}
		return b;
	}

	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		int n = super.read(buf, off, len);
		if (n > 0) {
			m_count += n;
		}
		return n;
	}
}
