/*
 * Wraps one speaker list; the getter returns the stored list itself, or null if it was never
 * filled.
 */
package com.mivirel.events.models.Session;

import com.mivirel.events.models.SpeakerModel;

import java.util.ArrayList;

public class SessionSpeakerModel {
    ArrayList<SpeakerModel> AllSpeaker;

    public ArrayList<SpeakerModel> getAllSpeaker() {
        return AllSpeaker;
    }
}
