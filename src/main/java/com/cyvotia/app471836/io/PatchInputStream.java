package com.cyvotia.app471836.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * BitmapFactory takes a short skip for the end of the stream, so skip here keeps going until n
 * bytes are passed or the stream really ends.
 */
public class PatchInputStream extends FilterInputStream {

	public PatchInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = 0;
		while (skipped < n) {
			// Each round asks only for what is left.
			long step = in.skip(n - skipped);
			if (step <= 0) {
				// skip may pass nothing before the end, so one read tells whether the end is
				// reached.
				if (in.read() == -1) {
					break;
				}
				// The byte read counts as one skipped.
				step = 1;
			}
			skipped += step;
		}
		// E.g. n = 10 with skips of 4 then 0 and a successful read gives 5 so far and goes on. The
		// result is less than n only at the end; n of zero or less gives 0.
		return skipped;
	}
}
