package com.mivirel.events.models;

/**
 * One available appointment slot of a start-up (getAvaliableAppoiments -> "AllAppoiments").
 */
public class AppointmentModel {
    private String Id;
    private String date;
    private String time;

    public String getId() {
        return Id;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
