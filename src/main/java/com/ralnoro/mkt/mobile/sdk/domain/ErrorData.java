package com.ralnoro.mkt.mobile.sdk.domain;

/**
 * An error of a server call: the HTTP status (-1 when there is none) and its messages.
 */
public class ErrorData {

    private int code;
    private String message;
    private String detailedMessage;

    public int getCode() {
        return code;
    }

    /**
     * Use -1 for calls that got no HTTP response, so that it is not mistaken for a status.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetailedMessage(String detailedMessage) {
        this.detailedMessage = detailedMessage;
    }
}
