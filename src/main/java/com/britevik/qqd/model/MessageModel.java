/*
 * Holds one message's numeric id and read status, plus its title, body and timestamp text. Values
 * pass through the setters and getters unchanged.
 */
package com.britevik.qqd.model;

/**
 * System message from Tool/MySysMessage dynamic.rows.
 * Status: 0 unread, 1 read. Title, Contents and AddTime are what MessageAdapter shows.
 */
public class MessageModel {

    private int ID;
    /**
     * Status is an int kept as received. The bean never changes it by itself, so marking a message
     * read means calling setStatus.
     */
    private int Status;
    private String Title;
    private String Contents;
    private String AddTime;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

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

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

}
