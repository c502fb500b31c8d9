package com.mivirel.events.models.Sponsor;

import com.mivirel.events.models.ContactInformationModel;

/**
 * Bound one way (the binding classes read name, address and type.name once per rebind), so it is
 * a plain class, not an Observable.
 */
public class SponsorModel {
    private String ID;
    private String name;
    private String address;
    private String imageUrl;
    private String about;
    private SponsorTypeModel type;
    private ContactInformationModel contectInforamtion;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public SponsorTypeModel getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAbout() {
        return about;
    }

    public ContactInformationModel getContectInforamtion() {
        return contectInforamtion;
    }
}
