/*
 * Shows a dialog of one start-up's open appointment slots and books the one tapped.
 * openBookingAppointmentDialog stores the activity and id, builds the dialog and, if online,
 * fetches the slots; the response fills the list, and a tap posts a request for that slot. The
 * fields are shared by all these steps, so openBookingAppointmentDialog must run first, and
 * calling it again replaces the state of the earlier dialog. Every view change from a network
 * callback is posted to the activity's UI thread.
 */
package com.mivirel.events.helpers;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivirel.events.R;
import com.mivirel.events.models.AppointmentModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Lists the available appointment slots of one start-up; tapping a slot requests it.
 */
public class HandelBookingAppointmentDialog {

    private Activity activity;
    private String startUpId;
    private AlertDialog dialog;
    private ProgressBar progressBar;
    private TextView messageTextView;
    private ListView slotsListView;

    public void openBookingAppointmentDialog(Activity activity, String startUpId) {
        this.activity = activity;
        this.startUpId = startUpId;
        // Inflated with a null parent because AlertDialog supplies the container through setView.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_booking_appointment, null, false);
        progressBar = view.findViewById(R.id.pb_booking_loading);
        messageTextView = view.findViewById(R.id.tv_booking_message);
        slotsListView = view.findViewById(R.id.lv_booking_slots);

        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.book_appointment)
                .setView(view)
                .setNegativeButton(R.string.booking_close, null)
                .show();

        // Offline, no request is made and the spinner is swapped for the connection message.
        if (new ConnectionDetector(activity).isConnectingToInternet()) {
            getAvailableAppointmentsService();
        } else {
            showMessage(R.string.check_connection);
        }
    }

    /**
     * Used for each end state without slots: hides the spinner and shows the text, while the list
     * stays empty.
     */
    private void showMessage(int messageId) {
        progressBar.setVisibility(View.GONE);
        messageTextView.setText(messageId);
        messageTextView.setVisibility(View.VISIBLE);
    }

    private int failureMessage(int code) {
        // Example: a 401 gives the login prompt, while 404 or 500 both give the generic booking
        // failure.
        return code == 401 ? R.string.plz_login_msg : R.string.booking_failed;
    }

    private void populateSlots(String json) {
        ArrayList<AppointmentModel> slots;
        try {
            // Expects an object holding an array under Helper.ALL_APPOINTMENT; a missing key or
            // malformed JSON ends in the failure message.
            JSONArray jsonArray = new JSONObject(json).getJSONArray(Helper.ALL_APPOINTMENT);
            slots = new ArrayList<>(Arrays.asList(new Gson().fromJson(jsonArray.toString(), AppointmentModel[].class)));
        } catch (JSONException e) {
            e.printStackTrace();
            showMessage(R.string.booking_failed);
            return;
        }
        if (slots.isEmpty()) {
            showMessage(R.string.booking_no_slots);
            return;
        }
        progressBar.setVisibility(View.GONE);
        ArrayList<String> labels = new ArrayList<>();
        for (AppointmentModel slot : slots) {
            // Labels are built in the same order as slots, so one list position indexes both; e.g.
            // tapping position 2 books slots.get(2). Each label is date and time separated by two
            // spaces.
            labels.add(slot.getDate() + "  " + slot.getTime());
        }
        slotsListView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels));
        slotsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                postRequestAppointmentService(slots.get(position).getId());
            }
        });
    }

    private void getAvailableAppointmentsService() {
        // The start-up id is appended directly to the base URL.
        ServiceHandler.getApiResponse(APIsUrls.getAvailableAppointments + startUpId, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(R.string.check_connection);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, before switching threads, and the status code stays
                // readable after checkResponse closes a failed response.
                final String jsonResponse = HelperAPI.checkResponse(activity, response);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonResponse != null) {
                            populateSlots(jsonResponse);
                        } else {
                            showMessage(failureMessage(response.code()));
                        }
                    }
                });
            }
        });
    }

    private void postRequestAppointmentService(String appointmentId) {
        JSONObject body = new JSONObject();
        try {
            body.put("appoimentID", appointmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Disabling the list and showing the spinner keeps a second slot from being requested
        // while this one is pending; requestDone undoes both.
        slotsListView.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        ServiceHandler.postApiResponse(APIsUrls.postRequestAppointments, body.toString(), Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestDone(R.string.check_connection);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String jsonResponse = HelperAPI.checkResponse(activity, response);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonResponse != null) {
                            requestDone(R.string.sent_successfully);
                            // Only success closes the dialog; on failure it stays open so another
                            // slot can be tried.
                            dialog.dismiss();
                        } else {
                            requestDone(failureMessage(response.code()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared end of a booking attempt, for success, HTTP failure or no connection alike.
     */
    private void requestDone(int messageId) {
        progressBar.setVisibility(View.GONE);
        slotsListView.setEnabled(true);
        Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
    }
}
