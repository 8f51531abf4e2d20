/*
 * Holds one page of the user's trial list: status, message, paging numbers, the count not yet
 * submitted, an overall total and the trial entries, with a getter and setter for each field.
 */
package cn.com.syrerel.modern.module.trial.model;

import java.util.ArrayList;

public class MyTrialLists {
    private int status;
    private int total;
    private int pageNo;
    private int pageSize;
    private int notSubmitTotal;
    private String msg;
    /**
     * Public even though it also has a getter and setter, so callers may read it either way.
     */
    public int allTotal;
    /**
     * Public like allTotal. The constructor and setData store the given list reference itself.
     */
    public ArrayList<MyTrialList> data;

    public MyTrialLists() {
    }

    /**
     * Fills every field from the arguments in one step, keeping the data list reference as passed.
     */
    public MyTrialLists(int status,int total,int pageNo,int pageSize,int notSubmitTotal,String msg,int allTotal,ArrayList<MyTrialList> data) {
        this.status = status;
        this.total = total;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.notSubmitTotal = notSubmitTotal;
        this.msg = msg;
        this.allTotal = allTotal;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getNotSubmitTotal() {
        return notSubmitTotal;
    }

    public void setNotSubmitTotal(int notSubmitTotal) {
        this.notSubmitTotal = notSubmitTotal;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getAllTotal() {
        return allTotal;
    }

    public void setAllTotal(int allTotal) {
        this.allTotal = allTotal;
    }

    public ArrayList<MyTrialList> getData() {
        return data;
    }

    public void setData(ArrayList<MyTrialList> data) {
        this.data = data;
    }
}
