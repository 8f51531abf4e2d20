/*
 * One log entry holding a list of step records; the list is set and read whole.
 */
package cn.com.syrerel.modern.model;

import java.util.List;

public class PCLiveLogData {

    private List<PCLiveLogStepData> stepList;

    public List<PCLiveLogStepData> getStepList() {
        return stepList;
    }

    public void setStepList(List<PCLiveLogStepData> stepList) {
        this.stepList = stepList;
    }
}
