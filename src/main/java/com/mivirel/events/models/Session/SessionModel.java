/*
 * Carries one session's data as strings plus nested speaker and question wrappers. Only
 * isFavourate has a setter, so every other private field is filled by reflection. Getters return
 * the stored objects, lists included, without copying.
 */
package com.mivirel.events.models.Session;

import com.mivirel.events.models.SpeakerModel;

import java.util.ArrayList;

public class SessionModel {
    private String date;
    private String twitterHash;
    private String description;
    private String type;
    /**
     * Speakers are reachable two ways: through this wrapper's list via getSpeaker, and through the
     * separate speakers field. Nothing here keeps the two in sync.
     */
    private SessionSpeakerModel Speaker;
    private SessionQuestionModel Question;
    private ArrayList<SpeakerModel> speakers;
    private String time;
    private String rondomColor;
    private String sessionTitle;
    /**
     * Kept as a String rather than a boolean, so callers compare text when reading or setting it.
     */
    private String isFavourate;
    private String Id;
    private String title;
    private String location;

    public ArrayList<SpeakerModel> getSpeakers() {
        return speakers;
    }

    public String getIsFavourate() {
        return isFavourate;
    }

    public void setIsFavourate(String isFavourate) {
        this.isFavourate = isFavourate;
    }

    public String getId() {
        return Id;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getRondomColor() {
        return rondomColor;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }

    public String getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public SessionSpeakerModel getSpeaker() {
        return Speaker;
    }

    public String getDescription() {

        return description;
    }

    public String getTwitterHash() {
        return twitterHash;
    }

    public SessionQuestionModel getQuestions() {
        return Question;
    }
}
