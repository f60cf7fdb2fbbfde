package com.ralnoro.ia.android.sdk;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ContentLoadingTask implements Runnable {
    private ContentLoadingListener callback;
    private volatile boolean cancel = false;
    private String url;
    private String userAgent;

    public interface ContentLoadingListener {
        void loadComplete(String str, String str2);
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
            httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
            httpURLConnection.setRequestProperty("User-Agent", this.userAgent);
            try {
                char[] cArr = new char[10000];
                StringBuilder sb = new StringBuilder();
                Reader reader = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");
                try {
                    while (true) {
                        if (this.cancel) {
                            break;
                        }
                        int read = reader.read(cArr, 0, cArr.length);
                        if (read < 0) {
                            break;
                        }
                        sb.append(cArr, 0, read);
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
        } catch (IOException e2) {
            result.errorMessage = e2.toString();
        } catch (ArrayIndexOutOfBoundsException e3) {
            result.errorMessage = e3.toString();
        }
        onPostExecute(result);
    }

    protected void onPostExecute(Result result) {
        String str = result.pageContent;
        if (str != null && !str.isEmpty()) {
            int indexOf2 = str.indexOf("<head");
            if (indexOf2 < 0) {
                int indexOf3 = str.indexOf("<body");
                if (indexOf3 < 0) {
                    str = "<head>\n<script type=\"text/javascript\">\nwindow.addEventListener(\"load\",function() {\nwindow.SASIA_MRAID.receiveInnerHTML(document.body.innerHTML);\n},false);\n</script>\n</head>\n<body style=\"margin: 0; padding: 0;\">\n" + str + "</body>\n";
                } else {
                    str = str.substring(0, indexOf3) + "<head>\n<script type=\"text/javascript\">\nwindow.addEventListener(\"load\",function() {\nwindow.SASIA_MRAID.receiveInnerHTML(document.body.innerHTML);\n},false);\n</script>\n</head>\n" + str.substring(indexOf3);
                }
            } else {
                int indexOf4 = str.indexOf(">", indexOf2);
                if (indexOf4 >= 0) {
                    int i = indexOf4 + 1;
                    str = str.substring(0, i) + "\n<script type=\"text/javascript\">\nwindow.addEventListener(\"load\",function() {\nwindow.SASIA_MRAID.receiveInnerHTML(document.body.innerHTML);\n},false);\n</script>\n" + str.substring(i);
                }
            }
        }
        this.callback.loadComplete(str, result.errorMessage);
    }

    protected class Result {
        String errorMessage;
        String pageContent;

        protected Result() {
            this.pageContent = "";
        }
    }
}
