package br.com.jalvalor.net;

import StringDecoder.StringTable;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ContentHandler;
import java.net.URLConnection;

public class TextPlainContentHandler extends ContentHandler
{
	/**
	 * Reads the whole content of the connection as text.
	 */
	public Object getContent(URLConnection conn) throws IOException
	{
		// If the header is missing or not a number, lineNum stays 0 and the content is read line
		// by line.
		int lineNum = 0;
		int sumLength = 0;
		String sumString = "";
		byte[] readBuffer = new byte[200];
		String tempString = null;
		BufferedReader br = null;

		try
		{
			lineNum = Integer.parseInt(conn.getHeaderField(StringTable.getString(214649)));
		}
		catch (Exception e)
		{
			;
		}

		// A positive header value acts as a byte count. For example, 450 is read as 200 + 200 +
		// 50, with each read capped at the remaining bytes. Bytes are collected and decoded with
		// the platform charset once at the end.
		if (lineNum > 0)
		{
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			while (sumLength < lineNum)
			{
				if ((lineNum - sumLength) > 200)
				{
					int count = is.read(readBuffer, 0, 200);
					// End of stream stops the loop early, so shorter content is returned as is.
					if (count < 0)
						break;
					sumLength += count;
					bytes.write(readBuffer, 0, count);
				}
				else
				{
					int count = is.read(readBuffer, 0, lineNum - sumLength);
					if (count < 0)
						break;
					sumLength += count;
					bytes.write(readBuffer, 0, count);
				}
			}
			sumString = new String(bytes.toByteArray());
		}
		else
		{
			// Line-by-line reading replaces the original line terminators with a fixed separator.
			br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			while ((tempString = br.readLine()) != null)
				sumString += tempString + StringTable.getString(2032);
		}

		return sumString;
	}
}
