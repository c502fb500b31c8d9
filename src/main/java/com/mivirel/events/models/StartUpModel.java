package com.mivirel.events.models;

/**
 * A start-up; the appointments tabs use the same shape (Id is the start-up's id).
 */
public class StartUpModel {
    private String Id;
    private String startupName;
    private String title;
    private String imageURl;
    private String about;
    private ContactInformationModel contectInforamtion;

    public String getId() {
        return Id;
    }

    public String getStartupName() {
        return startupName;
    }

    public String getTitle() {
        return title;
    }

    public String getImageURl() {
        return imageURl;
    }

    public String getAbout() {
        return about;
    }

    public ContactInformationModel getContectInforamtion() {
        return contectInforamtion;
    }
}
