/*
 * Holds one news item's id, title, date, image url and content, readable through getters; nothing
 * in the class sets any field.
 */
package com.mivirel.events.models.News;

public class NewsModel {
    private String ID;
    private String title;
    private String date;
    private String imageUrl;
    private String content;

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }
}
