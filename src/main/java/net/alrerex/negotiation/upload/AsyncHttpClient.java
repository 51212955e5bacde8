/*
 * post starts a one-shot AsyncTask. doInBackground sends params url-encoded as the body, records
 * status, headers and body, and keeps any exception in error instead of throwing. onPostExecute
 * then calls exactly one of onSuccess or onFailure.
 */
package net.alrerex.negotiation.upload;

import android.os.AsyncTask;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Posts a form off the main thread and hands the answer to the handler on the main thread. */
public class AsyncHttpClient {

	public void post(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
		new AsyncTask<Void, Void, Void>() {
			private int status;
			private final List<Header> headers = new ArrayList<Header>();
			// Starts empty, so a handler never receives a null body, even after a connection
			// error.
			private byte[] body = new byte[0];
			private Throwable error;

			@Override
			protected Void doInBackground(Void... v) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(params.encode().getBytes("UTF-8"));
					out.close();
					status = conn.getResponseCode();
					for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
						if (e.getKey() != null) {
							// Keeps only each header's first value. The status line comes with a
							// null key and is skipped.
							headers.add(new BasicHeader(e.getKey(), e.getValue().get(0)));
						}
					}
					// Statuses of 400 and above are read from the error stream, which can be null;
					// the loop checks for that.
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; in != null && (n = in.read(buf)) > 0; ) {
						bytes.write(buf, 0, n);
					}
					body = bytes.toByteArray();
					conn.disconnect();
				} catch (Exception e) {
					error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				Header[] h = headers.toArray(new Header[headers.size()]);
				// Success needs no exception and a status below 300. E.g. 302 or 404 go to
				// onFailure with the body that was read. An error thrown before the status is
				// known reaches onFailure with status 0.
				if (error == null && status < 300) {
					handler.onSuccess(status, h, body);
				} else {
					handler.onFailure(status, h, body, error);
				}
			}
		}.execute();
	}
}
