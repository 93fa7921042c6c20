package com.britevik.qqd.model;

/**
 * Whole reply of Loan/OnLineRenewPay and HeLiBaoPay/InsertPayInfo.
 * data holds the CodeModel as JSON text (an object sent by the server is kept as its JSON text).
 */
public class CodeRequestModel {

    /**
     * This is null when the reply has no data, and there is then no CodeModel to read.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
