/*
 * Fetches a URL's body on the calling thread and reports to a Handler with message codes: 192 goes
 * out first, then 128 carrying the decoded text, or 256 on a null or empty URL, a timeout, or an
 * IOException reaching the last catch clause. The body is read whole into memory and decoded as
 * GBK. A non-200 status still produces a 128 message, but with a fixed error text in place of the
 * body.
 */
package com.ixlevo.prenatal.network;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public final class TextDownloader implements Runnable {

	private String url;
	private Handler handler;

	public TextDownloader(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// Sent before any check, so the handler receives 192 even when the URL turns out to be
		// empty.
		handler.sendEmptyMessage(192);

		try {
			if (url == null || url.equals("")) {

				Message msg = new Message();
				msg.what = 256;
				handler.sendMessage(msg);
			} else {
				byte[] data = null;
				URL realUrl = new URL(url);
				HttpURLConnection urlConn = (HttpURLConnection) realUrl
						.openConnection();
				urlConn.setConnectTimeout(5000);
				urlConn.setReadTimeout(5000);
				urlConn.setRequestMethod("GET");
				String result;
				// Any status other than 200 skips reading the body; getResponseCode performs the
				// connection, so connect and read timeouts surface here as exceptions.
				if (urlConn.getResponseCode() == 200) {
					InputStream inputStream = urlConn.getInputStream();
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					byte[] b = new byte[1024];
					int len;
					// Reads in 1024-byte chunks until read returns -1, and writes each chunk with
					// its actual length, so a short final read adds no stale bytes.
					while ((len = inputStream.read(b)) != -1) {
						outputStream.write(b, 0, len);
					}
					data = outputStream.toByteArray();// 网页的二进制数据
					inputStream.close();
					outputStream.close();
					// Decoded as GBK whatever charset the server declares.
					result = new String(data, "GBK");
				} else {
					result = "错误error";
				}

				Message msg = new Message();
				msg.obj = result;
				// obj carries the text, and 128 is used both for a 200 body and for the fixed
				// error text.
				msg.what = 128;
				handler.sendMessage(msg);

			}
		} catch (ConnectTimeoutException e) {
			Message msg = new Message();
			msg.what = 256;
			handler.sendMessage(msg);
		} catch (SocketTimeoutException e) {
			Message msg = new Message();
			msg.what = 256;
			handler.sendMessage(msg);
		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException, so it has to be caught before
			// the general clause; this clause only prints the trace.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// any other network error ends the loading too
			Message msg = new Message();
			msg.what = 256;
			handler.sendMessage(msg);
		}
	}
}
