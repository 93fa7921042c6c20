/*
 * Carries a small summary result: an int Frequency, a float Quota, an Authentication string, and
 * an int result code with a message. Each field has a plain getter and setter and no checks.
 */
package com.britevik.qqd.model;

public class MainInfoModel {

    private int Frequency;
    private float Quota;
    private String Authentication;
    /**
     * result and message are lower-case while the other fields are capitalized; each accessor pair
     * reads and writes only its own field.
     */
    private int result;
    private String message;

    public int getFrequency() {
        return Frequency;
    }

    public void setFrequency(int Frequency) {
        this.Frequency = Frequency;
    }

    public float getQuota() {
        return Quota;
    }

    public void setQuota(float Quota) {
        this.Quota = Quota;
    }

    public String getAuthentication() {
        return Authentication;
    }

    public void setAuthentication(String Authentication) {
        this.Authentication = Authentication;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
