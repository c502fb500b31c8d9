package com.mivirel.events.models;

/**
 * A question asked to a speaker of a session; answer is "" until it is answered.
 */
public class QuestionModel {
    private String ID;
    private String question;
    private String answer;
    private String sessionID;
    private String sessionTitle;
    private String speakerID;
    private String speakerName;
    private String userName;

    public String getID() {
        return ID;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public String getUserName() {
        return userName;
    }
}
