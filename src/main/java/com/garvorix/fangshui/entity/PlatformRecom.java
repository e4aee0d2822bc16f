/*
 * Record of agentId, userId, evalNumber, mobile, nickName and urlImg, plus an isChecked flag kept
 * alongside that data. Each field has a plain getter and setter, and the ints start at zero and
 * the strings at null.
 */
package com.garvorix.fangshui.entity;

public class PlatformRecom {
    private int agentId;
    private int evalNumber;
    private String mobile;
    private String nickName;
    private String urlImg;
    private int userId;

    /**
     * Starts false; because the accessors are named isChecked and setChecked, the JavaBeans
     * property name is checked, not isChecked.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public int getEvalNumber() {
        return evalNumber;
    }

    public void setEvalNumber(int evalNumber) {
        this.evalNumber = evalNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUrlImg() {
        return urlImg;
    }

    public void setUrlImg(String urlImg) {
        this.urlImg = urlImg;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
