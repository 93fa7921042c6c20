/*
 * Pairs a question title with its HTML body. Both are plain strings, stored and returned
 * unchanged, and null until set.
 */
package com.britevik.qqd.model;

/**
 * FAQ entry from Tool/FAQ dynamic.rows. Contents is HTML.
 */
public class FAQModel {

    private String Title;
    private String Contents;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }

}
