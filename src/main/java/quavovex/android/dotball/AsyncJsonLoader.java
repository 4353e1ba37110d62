/*
 * Each AsyncTask hook forwards to the matching AsyncCallback method, so the callback's preExecute
 * and postExecute run on the main thread around the background download. doInBackground reads the
 * whole response body into memory, decodes it as UTF-8 and parses it as a single JSON object.
 */
package quavovex.android.dotball;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the JSON object at the URL given to execute and hands it to the callback. Any failure
 * gives postExecute(null).
 */
public class AsyncJsonLoader extends AsyncTask<String, Integer, JSONObject> {

	public interface AsyncCallback {
		void preExecute();
		void postExecute(JSONObject result);
		void progressUpdate(int progress);
		void cancel();
	}

	private AsyncCallback mAsyncCallback;

	public AsyncJsonLoader(AsyncCallback iAsyncCallback) {
		mAsyncCallback = iAsyncCallback;
	}

	@Override
	protected void onPreExecute() {
		mAsyncCallback.preExecute();
	}

	@Override
	protected JSONObject doInBackground(String... iUrls) {
		try {
			// Only the first URL passed to execute is used; any further ones are ignored.
			HttpURLConnection connection = (HttpURLConnection) new URL(iUrls[0]).openConnection();
			try {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
				// A body that is not one JSON object, such as an array or an HTML error page,
				// makes the constructor throw, so the catch returns null.
				return new JSONObject(out.toString("UTF-8"));
			} finally {
				// Runs whether reading succeeded or threw, so the connection is released before
				// the catch turns a failure into null.
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... iValues) {
		mAsyncCallback.progressUpdate(iValues[0]);
	}

	@Override
	protected void onPostExecute(JSONObject iResult) {
		mAsyncCallback.postExecute(iResult);
	}

	@Override
	protected void onCancelled() {
		mAsyncCallback.cancel();
	}
}
