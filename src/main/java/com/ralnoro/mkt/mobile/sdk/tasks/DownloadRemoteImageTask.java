/*
 * Downloads a URL into a new, randomly named file under the remote files directory and reports
 * either the absolute path or a failure message to an optional callback. Failures are reported
 * from inside the method body as they occur. Success is reported only from the finally block,
 * after both streams are closed, and only when localFilePath was set.
 */
package com.ralnoro.mkt.mobile.sdk.tasks;

import com.ralnoro.mkt.mobile.sdk.InternalSingleton;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

public class DownloadRemoteImageTask extends BaseSASCollectorTask {

	private static final String TAG = DownloadRemoteImageTask.class.getSimpleName();
	
	private static Object lock = new Object();
	
	/**
	 * Callback to return the result of local file download.
	 * 
	 *
	 */
	public interface Callback {
		void downloadComplete(String localFilePath);
		void downloadFailure(String message);
	}

	private String url;
	private String localFilePath;
	private Callback callback;
	
	public DownloadRemoteImageTask(String url, Callback callback) {
		super();
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {

		// A null or empty URL fails before any directory or file is touched.
		if(url == null || url.length() == 0) {
			String message = "Invalid input URL: " + url;
			SLog.e(TAG, message);
			if(callback != null) {
				callback.downloadFailure(message);
			}
			return;
		}
		
		FileOutputStream fos = null;
		InputStream is = null;
		
		try {

			File imageOut;

			File dir = InternalSingleton.get().getRemoteFilesDir();
			
			if(!dir.exists()) {
				if(!dir.mkdirs()) {
					String message = "Failed to create remote image dir structure at "+dir.getAbsolutePath();
					SLog.e(TAG,message);
					if(callback != null) {
						callback.downloadFailure(message);
					}
					return;
				}
			}

			// A random UUID as the name keeps repeated downloads of the same URL from writing to
			// the same file.
			imageOut = new File(dir, UUID.randomUUID().toString());
	
			fos = new FileOutputStream(imageOut);

			URL remoteUrl = new URL(url);

			SLog.d(TAG, "Downloading %s", remoteUrl);
			URLConnection urlConnection = remoteUrl.openConnection();
			if (urlConnection instanceof HttpURLConnection) {
				HttpURLConnection http = (HttpURLConnection) urlConnection;
				// Only HTTP 200 counts as success; any other status is sent to downloadFailure
				// with its code.
				if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
					int totalBytes = 0;
					int count;
					byte[] bytes = new byte[1024];
					is = urlConnection.getInputStream();
					// Copies in 1 KB chunks until read returns -1 at end of stream; totalBytes is
					// used only for the log line.
					while ((count = is.read(bytes)) > 0) {
						totalBytes += count;
						fos.write(bytes, 0, count);
					}

					SLog.d(TAG, "Download complete %d bytes", totalBytes);
					// Setting the path here is the success signal that the finally block checks.
					localFilePath = imageOut.getAbsolutePath();
				} else {
					String message = "Unexpected HTTP response: "+http.getResponseCode();
					SLog.e(TAG, message);
					if(callback != null) {
						callback.downloadFailure(message);
					}
					return;
				}
			} else {
				String message = "Unexpected URLConnection type: "+urlConnection.getClass().getName();
				SLog.e(TAG, message);
				if(callback != null) {
					callback.downloadFailure(message);
				}
				return;
			}

		} catch (Throwable t) {
			// Malformed URLs and I/O errors land here; the callback gets only the exception's
			// class name, while the full trace goes to the log.
			SLog.e(t,TAG,"Exception while downloading remote image.");
			if(callback != null) {
				callback.downloadFailure("Exception while downloading remote image: "+t.getClass().getName());
			}
		} finally {

			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				SLog.e(e, TAG, "Error closing remote download resources: " + e.getMessage());
			}

			// Calling back after the streams are closed means the file is complete when the
			// callback sees it; an exception from the callback is logged and kept from escaping
			// run.
			if (callback != null && localFilePath != null) {
				try {
					callback.downloadComplete(localFilePath);
				} catch (Exception e) {
					SLog.e(e, TAG, "Error executing download callback: %s", e.getMessage());
				}
			}
		}
	}

}
