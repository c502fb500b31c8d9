package com.mivirel.events.models;

/**
 * A person of the network (another user), also the rows of the requests tabs.
 */
public class NetworkModel {
    private String ID;
    private String name;
    private String jobTitle;
    private String companyName;
    private String imageUrl;
    private String about;
    private ContactInformationModel contectInforamtion;

    public String getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAbout() {
        return about;
    }
}
