/*
 * Wraps one question list; the getter returns the stored list itself, or null if it was never
 * filled.
 */
package com.mivirel.events.models.Session;

import com.mivirel.events.models.QuestionModel;

import java.util.ArrayList;

public class SessionQuestionModel {
    ArrayList<QuestionModel> AllQuestion;

    public ArrayList<QuestionModel> getAllQuestion() {
        return AllQuestion;
    }
}
