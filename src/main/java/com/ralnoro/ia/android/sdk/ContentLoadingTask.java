/*
 * Downloads a page on whatever thread runs it, then prepares the HTML and reports it through
 * ContentLoadingListener on that same thread. run reads the response body as UTF-8 in 10000-char
 * chunks, collecting either the text or an error message in a Result. onPostExecute then inserts a
 * script that, once the page loads, passes document.body.innerHTML to
 * window.SASIA_MRAID.receiveInnerHTML, and calls the listener with the HTML and the error message.
 */
package com.ralnoro.ia.android.sdk;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ContentLoadingTask implements Runnable {
    private ContentLoadingListener callback;
    /**
     * Volatile so a cancel from another thread is seen by the read loop, which checks it before
     * each chunk.
     */
    private volatile boolean cancel = false;
    private String url;
    private String userAgent;

    public interface ContentLoadingListener {
        void loadComplete(String pageContent, String errorMessage);
    }

    public ContentLoadingTask(String url, String userAgent, ContentLoadingListener callback) {
        this.url = url;
        this.userAgent = userAgent;
        this.callback = callback;
    }

    public void cancel() {
        this.cancel = true;
    }

    public void run() {
        Result result = new Result();
        HttpURLConnection httpURLConnection = null;
        try {
            // Opening the connection and getInputStream do the network work; failures surface as
            // IOException and become the error message, with pageContent left at "".
            httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
            httpURLConnection.setRequestProperty("User-Agent", this.userAgent);
            try {
                char[] buffer = new char[10000];
                StringBuilder sb = new StringBuilder();
                Reader reader = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");
                try {
                    while (true) {
                        // A cancel ends reading early, but the text read so far is still stored
                        // and delivered to the listener.
                        if (this.cancel) {
                            break;
                        }
                        int read = reader.read(buffer, 0, buffer.length);
                        if (read < 0) {
                            break;
                        }
                        sb.append(buffer, 0, read);
                    }
                } finally {
                    reader.close();
                }
                result.pageContent = sb.toString();
                httpURLConnection.disconnect();
            } catch (IOException e) {
                result.errorMessage = e.toString();
                httpURLConnection.disconnect();
            } catch (Throwable th) {
                httpURLConnection.disconnect();
                throw th;
            }
        } catch (IOException e) {
            result.errorMessage = e.toString();
        } catch (ArrayIndexOutOfBoundsException e) {
            result.errorMessage = e.toString();
        }
        onPostExecute(result);
    }

    protected void onPostExecute(Result result) {
        String html = result.pageContent;
        // Empty or missing content is passed through unchanged, so an error arrives with "" as the
        // page.
        if (html != null && !html.isEmpty()) {
            int headStart = html.indexOf("<head");
            // With neither a head nor a body tag the fragment is wrapped in a new head holding the
            // script and a zero-margin body.
            if (headStart < 0) {
                int bodyStart = html.indexOf("<body");
                if (bodyStart < 0) {
                    html = "<head>\n<script type=\"text/javascript\">\nwindow.addEventListener(\"load\",function() {\nwindow.SASIA_MRAID.receiveInnerHTML(document.body.innerHTML);\n},false);\n</script>\n</head>\n<body style=\"margin: 0; padding: 0;\">\n" + html + "</body>\n";
                } else {
                    // A body without a head gets a new head, carrying the script, inserted just
                    // before the body tag.
                    html = html.substring(0, bodyStart) + "<head>\n<script type=\"text/javascript\">\nwindow.addEventListener(\"load\",function() {\nwindow.SASIA_MRAID.receiveInnerHTML(document.body.innerHTML);\n},false);\n</script>\n</head>\n" + html.substring(bodyStart);
                }
            } else {
                // With a head tag the script goes right after its closing ">"; if that bracket is
                // missing the HTML is left as it is.
                int headTagEnd = html.indexOf(">", headStart);
                if (headTagEnd >= 0) {
                    int insertAt = headTagEnd + 1;
                    html = html.substring(0, insertAt) + "\n<script type=\"text/javascript\">\nwindow.addEventListener(\"load\",function() {\nwindow.SASIA_MRAID.receiveInnerHTML(document.body.innerHTML);\n},false);\n</script>\n" + html.substring(insertAt);
                }
            }
        }
        this.callback.loadComplete(html, result.errorMessage);
    }

    protected class Result {
        String errorMessage;
        String pageContent;

        protected Result() {
            this.pageContent = "";
        }
    }
}
