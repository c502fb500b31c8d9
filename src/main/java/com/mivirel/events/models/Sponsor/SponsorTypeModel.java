package com.mivirel.events.models.Sponsor;

/**
 * color is "#RRGGBB" or "#AARRGGBB"; the adapters draw the sponsor's border in it.
 */
public class SponsorTypeModel {
    private String name;
    private String color;

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
