package com.ralnoro.ia.android.sdk;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

public class AdRequest {
    private String baseURL;
    private String requestURL;
    public static String customerId;
    public static String domain;

    public AdRequest(Map<String, String> map) {
        this(domain, customerId, map);
    }

    @Deprecated
    public AdRequest(String str, String str2, Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (str.startsWith("http://") || str.startsWith("https://")) {
            sb.append(str);
        } else {
            sb.append("https://").append(str);
        }
        this.baseURL = sb.toString();
        sb.append("/").append(str2).append("/hserver");
        addTagsToBaseURL(sb, map);
        this.requestURL = sb.toString();
    }

    public AdRequest(String str) throws IOException {
        this(str, null);
    }

    public AdRequest(String str, Map<String, String> map) throws IOException {
        URL url = new URL(str);
        this.baseURL = url.getProtocol() + "://" + url.getHost();
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        addTagsToBaseURL(sb, map);
        this.requestURL = sb.toString();
    }

    public String toString() {
        return this.requestURL;
    }

    String baseURL() {
        return this.baseURL;
    }

    private void addTagsToBaseURL(StringBuilder sb, Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> next : map.entrySet()) {
                sb.append("/").append(next.getKey());
                if (next.getValue() != null) {
                    sb.append("=").append(next.getValue());
                }
            }
        }
    }
}
