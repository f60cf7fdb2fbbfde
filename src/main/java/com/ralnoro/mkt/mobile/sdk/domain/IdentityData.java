/*
 * Carries an identity's type and value along with the app id, the load id and a map of variables,
 * each set through its own setter; there are no getters.
 */
package com.ralnoro.mkt.mobile.sdk.domain;

import java.util.Map;

/**
 * An identity bound to a device, as it is sent to the server.
 */
public class IdentityData {

    private String type;
    private String value;
    private String appId;
    private String loadId;
    private Map<String, String> variables;

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    /**
     * Keeps the caller's map itself, not a copy, so later changes to that map show up here.
     */
    public void setVariables(Map<String, String> variables) {
        this.variables = variables;
    }
}
