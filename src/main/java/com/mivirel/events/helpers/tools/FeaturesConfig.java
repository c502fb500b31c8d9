/*
 * Holds app-wide on/off switches as public static booleans that are not final, so any code can
 * flip them at runtime and later readers see the new value. HomeFragment reads REGISTER_TO_ATTEND
 * each time it builds its view to show or hide the register prompt.
 */
package com.mivirel.events.helpers.tools;

public class FeaturesConfig {
    /* Navigation Drawer Item Config */

    public static boolean NAV_HOME          = true;
    public static boolean NAV_NEWS          = false;
    public static boolean NAV_NETWORKS      = false;
    public static boolean NAV_REQUEST       = false;
    public static boolean NAV_AGENDA        = true;
    public static boolean NAV_FAVOURITE     = false;
    public static boolean NAV_SPEAKERS      = true;
    public static boolean NAV_SPONSORS      = true;
    public static boolean NAV_START_UP      = false;
    public static boolean NAV_MENTORS       = false;
    public static boolean NAV_JUDGING       = false;
    public static boolean NAV_EXHIBITORS    = false;
    public static boolean NAV_NOTIFICATION  = false;
    public static boolean NAV_QUESTIONS     = false;
    public static boolean NAV_APPOINTMENT   = false;
    public static boolean NAV_SETTING       = false;
    public static boolean NAV_ABOUT         = true;
    public static boolean NAV_LOGOUT        = false;
    public static boolean REGISTER_TO_ATTEND= true;



}
