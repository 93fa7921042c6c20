package com.britevik.qqd.model;

/**
 * Taobao data item for APIManager.cert_tb, which sends List<TaoBaoModel>.toString() as "dynamic".
 * No property of it is read or set anywhere in the app, so it has none; toString() is JSON.
 */
public class TaoBaoModel {

    @Override
    public String toString() {
        // An ArrayList of two of these becomes "[{}, {}]", and an empty one "[]".
        return "{}";
    }
}
