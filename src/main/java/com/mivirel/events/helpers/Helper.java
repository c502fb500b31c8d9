/*
 * Collects app-wide constants and two small utilities: shared-preference file names and keys, keys
 * for passing ids and JSON between screens, status strings, an email check and a circular crop for
 * bitmaps. ACCESS_TOKEN_VALUE and USER_OBJECT_VALUE are mutable statics that start null. Any code
 * in the process that writes them changes what every later reader sees.
 */
package com.mivirel.events.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Patterns;

import com.mivirel.events.models.User.UserModel;

public class Helper {
    // define all shared preferences variables
    public static final String OFFLINE_DATA_SHARED = "offline_data_shared";
    public static final String USER_INFO_SHARED = "user_info_shared";


    public static String ALL_SPEAKERS = "AllSpeaker";
    public static String ALL_APPOINTMENT = "AllAppoiments";

    // this is hash tag used for twitter posting
    public static final String TWITTER_HASH_TAG = "#tech_invest18";
    // define sharedPreferences keys
    public static String USER_DATA = "user_data";
    public static String USER_STATUS = "user_status";
    public static final String TIME_STAMP = "time_stamp";
    public static String ACCESS_TOKEN = "access_token";
    /**
     * Null until something assigns it; the value is shared process-wide.
     */
    public static String ACCESS_TOKEN_VALUE = null;
    public static UserModel USER_OBJECT_VALUE = null;

    // flags for identify the login status of user
    public static int ANONYMOUS_USER = 0;
    public static int EXIST_USER = 1;
    public static int REGISTER_TO_ATTEND = 2;

    //Notification IDS
    public static String NOTIFICATION_TYPE = "type";
    public static String ID_NOTIFICATION = "id";


    public static String ALL_START_UP = "AllStartups";
    public static String ALL_SPONSORS = "AllSponsers";
    public static String ALL_SESSIONS = "AllSession";
    public static String SPONSORS_ID = "sponsor_id";

    /**
     * Returns false for null without touching the pattern. Otherwise the whole sequence must match
     * the platform's EMAIL_ADDRESS pattern, because matches() is used rather than find().
     */
    static public boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    //  Network Requests Types.
    public enum NETWORK_REQUEST_TYPES {Accept, Add, Cancel, remove, Reject}

    public static String NEWS_ID = "news_id";


    //Session Id
    public static String SESSION_ID = "session_id";

    public static String NETWORK_ID = "network_id";

    public static String START_UP_ID = "start_up_id";

    public static String START_UP_JSON = "start_up_json";

    public static String NETWORK_JSON = "network_json";

    public static String SPEAKER_JSON = "speaker_json";


    public static String ALL_QUESTIONS = "All";
    public static String MY_QUESTIONS = "myQuestions";

    public static String SPONSOR_JSON = "sponsor_json";

    // request and appointment statuses
    public static String ACCEPTED_REQUESTS = "Accepted";
    /**
     * ACCEPTED_REQUESTS and ACCEPTED_APPOINTED hold the same string, so comparing a status against
     * them gives the same result for both.
     */
    public static String PENDING_REQUESTS = "RecivcePending";
    public static String ACCEPTED_APPOINTED = "Accepted";
    public static String PENDING_APPOINTED = "pending";


    public static String ALL_QUESTION_Session = "AllQuestion";



    /**
     * Makes a square of the shorter side, draws an anti-aliased oval as a mask, then draws the
     * source centered with SRC_IN so only the pixels inside the oval remain. The input bitmap is
     * recycled, so the caller must not use it afterwards. A null input throws at the first
     * getWidth call.
     */
    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        Bitmap output;

        // The shorter dimension is the side of the square; a square input goes to the else branch
        // with its own width.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Integer division runs before the cast. For a 200x100 source the output is 100x100, so
        // left = (100 - 200) / 2 = -50 and top = 0, which centers the wide image. An odd
        // difference such as -101 truncates to -50.
        float left = (float) ((output.getWidth() - bitmap.getWidth()) / 2);
        float top = (float) ((output.getHeight() - bitmap.getHeight()) / 2);
        canvas.drawBitmap(bitmap, left, top, paint);
        bitmap.recycle();

        return output;
    }

}
