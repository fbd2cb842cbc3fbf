/*
 * A small replacement for RequestAsyncTask of the Facebook Android SDK 3.x (com.facebook),
 * which is not served by a package registry (see Request and Session).
 */
package com.facebook;

import android.os.AsyncTask;

/**
 * Runs a Request in the background and gives its Response to the request's
 * callback on the UI thread.
 */
public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {
	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	@Override
	protected Response doInBackground(Void... params) {
		return request.executeAndWait();
	}

	@Override
	protected void onPostExecute(Response response) {
		if (request.getCallback() != null) {
			request.getCallback().onCompleted(response);
		}
	}
}
