/*
 * Builds one ViewPager page per question and lets a logged-in user answer an unanswered one.
 * instantiateItem inflates the page, fills it from the QuestionModel at that position and wires
 * the send button, which either shows a login prompt on the shared ProgressFrameLayout or posts
 * the answer. On a successful post the model itself gets the answer and showAnswer swaps the form
 * for the text, so the change lasts when the page is recreated. The context must be an Activity,
 * because the network callbacks cast it to post view updates with runOnUiThread.
 */
package com.mivirel.events.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivirel.events.R;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.IntentTools;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.models.QuestionModel;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page per question: the question, who asked it, the speaker and the answer. An unanswered
 * question shows an answer form; sending needs a login (the login prompt goes to
 * progressFrameLayout).
 */
public class QuestionsViewPagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final String mSessionID;
    /**
     * The caller's list is held, not a copy; getCount and instantiateItem read it directly, and
     * answers are written back into its models.
     */
    private final ArrayList<QuestionModel> mListOfQuestions;
    private final ProgressFrameLayout mProgressFrameLayout;

    public QuestionsViewPagerAdapter(Context context, String sessionID, ArrayList<QuestionModel> listOfQuestions, ProgressFrameLayout progressFrameLayout) {
        mContext = context;
        mSessionID = sessionID;
        mListOfQuestions = listOfQuestions;
        mProgressFrameLayout = progressFrameLayout;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        View questionLayout = inflater.inflate(R.layout.item_question, container, false);

        // Final so that the click listener and the network callback both update this same model
        // object.
        final QuestionModel questionModel = mListOfQuestions.get(position);
        ((TextView) questionLayout.findViewById(R.id.tv_question)).setText(questionModel.getQuestion());
        ((TextView) questionLayout.findViewById(R.id.tv_question_user)).setText(questionModel.getUserName());
        ((TextView) questionLayout.findViewById(R.id.tv_question_speaker)).setText(questionModel.getSpeakerName());

        final TextView answerTextView = (TextView) questionLayout.findViewById(R.id.tv_answer);
        final View answerFormLayout = questionLayout.findViewById(R.id.linear_layout_answer);
        final EditText answerEditText = (EditText) questionLayout.findViewById(R.id.et_answer);
        final Button sendAnswerButton = (Button) questionLayout.findViewById(R.id.button_send_answer);
        // Sets the answer area's first state before the listener is attached; the same method is
        // reused after a successful post.
        showAnswer(questionModel, answerTextView, answerFormLayout);

        sendAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null global token means no login: nothing is sent, and the error view's button
                // opens login through IntentTools.goToLogin, which clears the current task.
                if (Helper.ACCESS_TOKEN_VALUE == null) {
                    mProgressFrameLayout.showError(R.drawable.ic_error_outline_24dp, "", mContext.getString(R.string.plz_login_msg),
                            mContext.getString(R.string.login), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    IntentTools.goToLogin(mContext);
                                }
                            });
                } else {
                    String answer = answerEditText.getText().toString();
                    // An empty box sends nothing and gives no feedback; whitespace-only text is
                    // not empty, so it is posted as typed.
                    if (!answer.isEmpty()) {
                        postAnswerQuestionService(questionModel, answer, answerTextView, answerFormLayout);
                    }
                }
            }
        });

        // The page view itself is the key object handed back to ViewPager, which isViewFromObject
        // and destroyItem rely on.
        container.addView(questionLayout);
        return questionLayout;
    }

    /**
     * The answer is "" until the question is answered; only then is the form shown.
     */
    private void showAnswer(QuestionModel questionModel, TextView answerTextView, View answerFormLayout) {
        if (questionModel.getAnswer().isEmpty()) {
            answerTextView.setVisibility(View.GONE);
            answerFormLayout.setVisibility(View.VISIBLE);
        } else {
            answerTextView.setText(questionModel.getAnswer());
            answerTextView.setVisibility(View.VISIBLE);
            answerFormLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts {"SessionID", "questionID", "answer"} (a null session id leaves SessionID out); on
     * success the page shows the answer.
     */
    private void postAnswerQuestionService(final QuestionModel questionModel, final String answer,
                                           final TextView answerTextView, final View answerFormLayout) {
        String url = APIsUrls.postAnswerQuestion;
        JSONObject answerJSONObject = new JSONObject();
        try {
            answerJSONObject.accumulate("SessionID", mSessionID);
            answerJSONObject.accumulate("questionID", questionModel.getID());
            answerJSONObject.accumulate("answer", answer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonRequest = answerJSONObject.toString();
        Log.d("jsonRequest", jsonRequest);
        // The current global token goes with the request. On failure a long toast asks to check
        // the connection, and the page keeps its form and the typed text.
        ServiceHandler.postApiResponse(url, jsonRequest, Helper.ACCESS_TOKEN_VALUE, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, mContext.getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = HelperAPI.checkResponse(mContext, response);
                // checkResponse gives null for a non-success status; in that case nothing changes
                // on screen and no message is shown.
                if (jsonResponse != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Writing the answer into the shared model means showAnswer now, and
                            // any later instantiateItem for this position, shows the answer
                            // instead of the form.
                            questionModel.setAnswer(answer);
                            showAnswer(questionModel, answerTextView, answerFormLayout);
                            Toast.makeText(mContext, mContext.getString(R.string.sent_successfully), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getCount() {
        return mListOfQuestions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // True only for the exact view that instantiateItem returned for the page.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
