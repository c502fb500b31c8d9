/*
 * Holds one notification; getters expose its title, message and date, and nothing in the class
 * sets any field.
 */
package com.mivirel.events.models;

public class NotificationModel {
    private String ID;
    private String title;
    private String message;
    private String date;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
