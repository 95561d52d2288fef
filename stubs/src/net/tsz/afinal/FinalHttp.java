/*
 * Stand-in for the afinal library's net.tsz.afinal.FinalHttp: posts AjaxParams as multipart/form-data with
 * HttpURLConnection on a background thread; the reply body (a String) and errors reach the AjaxCallBack on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class FinalHttp {

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private static final String BOUNDARY = "----afinal" + Long.toHexString(System.nanoTime());
	private String charset = "utf-8";

	public void configCharset(String charSet) {
		charset = charSet;
	}

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final byte[] body = params.toMultipart(BOUNDARY, charset);
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					for (Map.Entry<String, String> h : headers.entrySet())
						conn.setRequestProperty(h.getKey(), h.getValue());
					// Always sends multipart, even when no file was added; the afinal library
					// sends a URL-encoded form in that case.
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
					handler.post(new Runnable() {
						public void run() {
							// Called once, after the whole body is written, with both counts
							// equal, unlike the library's repeated progress updates.
							callBack.onLoading(body.length, body.length);
						}
					});
					final int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; in != null && (n = in.read(buf)) > 0;)
						reply.write(buf, 0, n);
					conn.disconnect();
					final String text = reply.toString(charset);
					handler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						public void run() {
							if (code < 300)
								callBack.onSuccess((T) text);
							else
								callBack.onFailure(new IOException("HTTP " + code), code, text);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, 0, e.toString());
						}
					});
				}
			}
		}).start();
	}
}
