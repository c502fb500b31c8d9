/*
 * Holds the server endpoint URLs as public static strings. Each one is the base URL habiUrl
 * followed by a path. The base comes from the system property habi.url, with a fixed default when
 * that property is unset. All the concatenations run once, in textual order, when the class is
 * first loaded.
 */
package com.mivirel.events.helpers;

public class APIsUrls {
    //Base URL
    public static String habiUrl = System.getProperty("habi.url", "https://203.0.113.10:4004/api");

    /**
     * A bare path with no base URL in front of it.
     */
    public static String postRequestAction = "/request";
    //Post Requests
    public static String FAVOURITE_ACTION = habiUrl +"/Event/favourateAction";
    public static String UN_FAVOURITE_ACTION = habiUrl +"/Event/unfavourateAction";
    /**
     * Each of these fields is computed from habiUrl at class load. Assigning habiUrl later does
     * not change any of them, because they are separate non-final strings.
     */
    public static String postRegisterACTION = habiUrl + "/account/register";
    public static String postLoginACTION = habiUrl + "/account/Login";
    //Get Requests

    public static String getHome = habiUrl + "/Event/GetHome/50/1" ;
    /**
     * Ends in a slash, so a path segment is meant to be appended to it.
     */
    public static String getNewsDetails= habiUrl + "/Event/getNewsDetials/" ;
    public static String getAllNetwork = habiUrl + "/Event/getNetwork";
    public static String getNetworkDetails = habiUrl + "/Event/getPersonDetails/";
    public static String getAllSpeakers = habiUrl + "/Event/getAllSpeaker";
    public static String getAllSponsors = habiUrl + "/Event/getAllSponsors";

    public static String getAllStartUp = habiUrl + "/Event/getAllStartups";
    public static String getAllStartUpDetails = habiUrl + "/Event/getStartupDetailsByID/";
    /**
     * Also ends in a slash, ready for a trailing segment.
     */
    public static String getAvailableAppointments= habiUrl + "/Event/getAvaliableAppoiments/" ;
    public static String postRequestAppointments= habiUrl + "/Event/requestAppoiment" ;

    public static String getAllQuestions = habiUrl + "/Event/getQuestions";
    public static String getAllAppointments= habiUrl + "/Event/getAppoiments" ;

    public static String getProfile = habiUrl + "/Event/getpofile";
    public static String getAgenda = habiUrl + "/Event/getAgenda" ;
    public static String getAllFavourite = habiUrl + "/Event/getAllfavourate";

    public static String getAllNotification = habiUrl + "/Event/getAllNotification";
    public static String postUpdateProfile = habiUrl + "/Event/updateProfile";

    public static String getSessionDetails = habiUrl + "/Event/getSessionDetails/";
    public static String postAskQuestion = habiUrl + "/Event/askQuestion";
    public static String postAnswerQuestion = habiUrl + "/Event/answerQuesiton";

    public static String getAllRequests = habiUrl + "/Event/getAllRequests";
    public static String postSendRequest = habiUrl + "/Event/sendRequest";
}
