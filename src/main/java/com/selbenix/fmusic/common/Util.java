/*
 * Small helpers that read a stream into text and convert dp to pixels.
 */
package com.selbenix.fmusic.common;

import android.content.Context;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util
{
	public static String convertStreamToString(InputStream is) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split across
		// two reads stays whole. The stream is closed afterwards.
		while ((n = is.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		is.close();
		return out.toString("UTF-8");
	}

	public static int dipToPixels(Context context, float dip)
	{
		// Scales by the screen density and truncates the result; 16 dp at density 2.0 gives 32.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
}
