package com.mivirel.events.models;

/**
 * The "contectInforamtion" object of speakers, sponsors and start-ups.
 */
public class ContactInformationModel {
    private String email;
    private String phone;
    private String linkedin;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getLinkedin() {
        return linkedin;
    }
}
