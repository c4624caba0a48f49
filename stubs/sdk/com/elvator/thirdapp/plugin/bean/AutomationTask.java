// Stand-in for the host app's plug-in SDK.
package com.elvator.thirdapp.plugin.bean;

public class AutomationTask {

    private final String action;
    /** A cmd-node JSON string. */
    private final String params;
    private final int timeout;

    public AutomationTask(String action, String params, int timeout) {
        this.action = action;
        this.params = params;
        this.timeout = timeout;
    }

    public String getAction() {
        return action;
    }

    public String getParams() {
        return params;
    }

    public int getTimeout() {
        return timeout;
    }
}
