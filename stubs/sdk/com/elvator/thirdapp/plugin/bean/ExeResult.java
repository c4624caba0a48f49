// Stand-in for the host app's plug-in SDK.
package com.elvator.thirdapp.plugin.bean;

public class ExeResult {

    private boolean success;
    private String newMissionName;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getNewMissionName() {
        return newMissionName;
    }

    public void setNewMissionName(String newMissionName) {
        this.newMissionName = newMissionName;
    }
}
