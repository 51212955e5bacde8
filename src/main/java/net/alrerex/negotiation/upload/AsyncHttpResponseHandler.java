package net.alrerex.negotiation.upload;

import org.apache.http.Header;

/** The answer to an AsyncHttpClient post, given on the main thread. */
public abstract class AsyncHttpResponseHandler {
	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
