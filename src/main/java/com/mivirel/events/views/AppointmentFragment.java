package com.mivirel.events.views;

import android.support.v4.app.Fragment;

import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.Helper;

/**
 * Accepted and pending appointments, one StartUpFragment tab each. The tab name is what
 * StartUpAdapter compares with the "accepted" string.
 */
public class AppointmentFragment extends RequestFragment {

    public AppointmentFragment() {
        url = APIsUrls.getAllAppointments;
        acceptedKey = Helper.ACCEPTED_APPOINTED;
        pendingKey = Helper.PENDING_APPOINTED;
    }

    @Override
    protected Fragment newTab(String tabName, String rowsJson) {
        return StartUpFragment.newInstance(tabName, rowsJson);
    }
}
