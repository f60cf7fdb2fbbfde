/*
 * Builds the ad server request URL returned by toString, plus a scheme-and-host base URL, either
 * from a domain and customer id or from a full URL, appending each tag as a "/key=value" path
 * segment.
 */
package com.ralnoro.ia.android.sdk;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

public class AdRequest {
    private String baseURL;
    private String requestURL;
    public static String customerId;
    public static String domain;

    /**
     * Reads the static domain and customerId, so they must be set first; a null domain throws at
     * startsWith.
     */
    public AdRequest(Map<String, String> tags) {
        this(domain, customerId, tags);
    }

    @Deprecated
    public AdRequest(String domain, String customerId, Map<String, String> tags) {
        StringBuilder sb = new StringBuilder();
        if (domain.startsWith("http://") || domain.startsWith("https://")) {
            sb.append(domain);
        } else {
            sb.append("https://").append(domain);
        }
        this.baseURL = sb.toString();
        sb.append("/").append(customerId).append("/hserver");
        addTagsToBaseURL(sb, tags);
        this.requestURL = sb.toString();
    }

    public AdRequest(String urlString) throws IOException {
        this(urlString, null);
    }

    public AdRequest(String urlString, Map<String, String> tags) throws IOException {
        URL url = new URL(urlString);
        this.baseURL = url.getProtocol() + "://" + url.getHost();
        StringBuilder sb = new StringBuilder();
        sb.append(urlString);
        addTagsToBaseURL(sb, tags);
        this.requestURL = sb.toString();
    }

    public String toString() {
        return this.requestURL;
    }

    String baseURL() {
        return this.baseURL;
    }

    private void addTagsToBaseURL(StringBuilder sb, Map<String, String> tags) {
        if (tags != null) {
            // Segments follow the map's iteration order; a null value adds only the key.
            for (Map.Entry<String, String> tag : tags.entrySet()) {
                sb.append("/").append(tag.getKey());
                if (tag.getValue() != null) {
                    sb.append("=").append(tag.getValue());
                }
            }
        }
    }
}
