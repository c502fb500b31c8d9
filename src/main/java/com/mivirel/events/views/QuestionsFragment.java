/*
 * Loads every question and the user's own questions in one GET and shows each list in its own
 * ViewPager under its own title. onCreateView binds the views and either starts
 * getAllQuestionsService or shows a no-internet error with a retry listener. The response body is
 * a JSON object whose arrays under Helper.ALL_QUESTIONS and Helper.MY_QUESTIONS are parsed by Gson
 * into QuestionModel lists. When both lists are empty the empty state shows; otherwise each list
 * is shown or hidden on its own. A status other than 200 shows a login prompt, and every UI step
 * from the callback first checks isAdded.
 */
package com.mivirel.events.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivirel.events.R;
import com.mivirel.events.adapter.QuestionsViewPagerAdapter;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.ConnectionDetector;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.IntentTools;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.models.QuestionModel;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All questions and the user's own, each in a question pager (the one of the session screen).
 * The questions span sessions, so the pagers get no session id.
 */
public class QuestionsFragment extends Fragment {

    private ProgressFrameLayout progressFrameLayout;
    private TextView allQuestionsTitleTextView, myQuestionsTitleTextView;
    private ViewPager mAllQuestionsViewPager, mMyQuestionsViewPager;
    private ConnectionDetector connectionDetector;
    /**
     * Created in onCreateView and read by populateQuestions, which runs only after a response, so
     * it is set by then.
     */
    private Gson gson;

    public QuestionsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_questions, container, false);
        gson = new Gson();

        progressFrameLayout = view.findViewById(R.id.progressActivity);
        allQuestionsTitleTextView = view.findViewById(R.id.tv_title_all_questions);
        myQuestionsTitleTextView = view.findViewById(R.id.tv_title_my_questions);
        mAllQuestionsViewPager = view.findViewById(R.id.view_pager_all_questions);
        mMyQuestionsViewPager = view.findViewById(R.id.view_pager_my_questions);

        connectionDetector = new ConnectionDetector(getActivity());
        if (connectionDetector.isConnectingToInternet()) {
            getAllQuestionsService();
        } else {
            progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off), getString(R.string.no_internet), "", getString(R.string.try_again), getQuestionsErrorClickListener);
        }
        return view;
    }

    /**
     * Field initializers run during construction, so this listener exists before onCreateView
     * passes it to showError, even though it is declared below.
     */
    private final View.OnClickListener getQuestionsErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (connectionDetector.isConnectingToInternet()) {
                getAllQuestionsService();
            }
        }
    };

    private void populateQuestions(String questionsJson) {
        try {
            // A body without either array throws JSONException, which is only printed; the screen
            // then stays on the content state already shown, with no pager filled.
            JSONObject jsonObject = new JSONObject(questionsJson);
            // Arrays.asList gives a fixed-size list; copying it into an ArrayList yields the type
            // prepareQuestionsViewPager takes.
            ArrayList<QuestionModel> mListOfAllQuestions = new ArrayList<>(Arrays.asList(gson.fromJson(
                    jsonObject.getJSONArray(Helper.ALL_QUESTIONS).toString(), QuestionModel[].class)));
            ArrayList<QuestionModel> mListOfMyQuestions = new ArrayList<>(Arrays.asList(gson.fromJson(
                    jsonObject.getJSONArray(Helper.MY_QUESTIONS).toString(), QuestionModel[].class)));

            // With 3 questions in all and none of the user's, this is false: the first pager
            // shows, and the second title and pager are hidden.
            if (mListOfAllQuestions.size() == 0 && mListOfMyQuestions.size() == 0) {
                progressFrameLayout.showEmpty(ContextCompat.getDrawable(getActivity(), R.drawable.ic_empty), getString(R.string.empty_data), "");
            } else {
                prepareQuestionsViewPager(mListOfAllQuestions, allQuestionsTitleTextView, mAllQuestionsViewPager);
                prepareQuestionsViewPager(mListOfMyQuestions, myQuestionsTitleTextView, mMyQuestionsViewPager);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty list hides its title and pager.
     */
    private void prepareQuestionsViewPager(ArrayList<QuestionModel> listOfQuestions, TextView titleTextView, ViewPager viewPager) {
        if (listOfQuestions.size() > 0) {
            titleTextView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            // Each call sets a fresh adapter built from getActivity() and this list.
            viewPager.setAdapter(new QuestionsViewPagerAdapter(getActivity(), null, listOfQuestions, progressFrameLayout));
        } else {
            titleTextView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading state until a callback replaces it.
     */
    private void getAllQuestionsService() {
        progressFrameLayout.showLoading();
        ServiceHandler.getApiResponse(APIsUrls.getAllQuestions, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                // After the fragment is detached getActivity() returns null, so the isAdded check
                // keeps runOnUiThread from being called on it.
                if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressFrameLayout.showError(ContextCompat.getDrawable(getActivity(), R.drawable.ic_signal_wifi_off), getString(R.string.no_internet), "", getString(R.string.try_again), getQuestionsErrorClickListener);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // "myQuestions" belongs to a user, so any other status asks for a login.
                if (response.code() != 200 && isAdded()) {
                    // This branch does not return, so the code still reaches
                    // HelperAPI.checkResponse; a non-null result posts a second runnable that runs
                    // after this one and shows content.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressFrameLayout.showError(R.drawable.ic_error_outline_24dp, "", getString(R.string.plz_login_msg), getString(R.string.login), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    IntentTools.goToLogin(getActivity());
                                }
                            });
                        }
                    });
                }
                final String jsonResponse = HelperAPI.checkResponse(getActivity(), response);
                if (jsonResponse != null && isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // showContent runs before populateQuestions so the empty state set
                            // there is not overwritten.
                            progressFrameLayout.showContent();
                            populateQuestions(jsonResponse);
                        }
                    });
                }
            }
        });
    }
}
