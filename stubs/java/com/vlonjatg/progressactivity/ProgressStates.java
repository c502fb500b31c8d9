// Stand-in for the progress-state widget library (not served): the state switching shared by
// ProgressFrameLayout and ProgressRelativeLayout. Content = the children declared in XML; the
// loading / empty / error views are one panel this class adds to the layout itself.
package com.vlonjatg.progressactivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Hides every host child except its own panel, keeping each one's visibility, and shows one panel
 * that it adds to the host on first use; showContent restores the children. The panel shows a
 * spinner only for loading and a button only for error, and hides any part given null or empty
 * text.
 */
final class ProgressStates {
    static final String CONTENT = "content";
    static final String LOADING = "loading";
    static final String EMPTY = "empty";
    static final String ERROR = "error";

    private final ViewGroup host;
    /** Visibility of each content child when it was hidden, restored by showContent. */
    private final Map<View, Integer> hiddenContent = new HashMap<View, Integer>();
    private LinearLayout panel;
    private ProgressBar progressBar;
    private ImageView image;
    private TextView title;
    private TextView description;
    private Button button;
    private String state = CONTENT;

    ProgressStates(ViewGroup host) {
        this.host = host;
    }

    String getState() {
        return state;
    }

    void showContent() {
        state = CONTENT;
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
        for (Map.Entry<View, Integer> entry : hiddenContent.entrySet()) {
            // a child the app changed meanwhile keeps the app's choice
            if (entry.getKey().getVisibility() == View.GONE) {
                entry.getKey().setVisibility(entry.getValue());
            }
        }
        hiddenContent.clear();
    }

    void show(String newState, Drawable icon, String titleText, String descriptionText, String buttonText,
              View.OnClickListener listener) {
        state = newState;
        if (panel == null) {
            buildPanel();
        }
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            if (child != panel && !hiddenContent.containsKey(child)) {
                hiddenContent.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
        }
        progressBar.setVisibility(LOADING.equals(newState) ? View.VISIBLE : View.GONE);
        image.setImageDrawable(icon);
        image.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        setText(title, titleText);
        setText(description, descriptionText);
        setText(button, buttonText);
        button.setOnClickListener(listener);
        button.setVisibility(ERROR.equals(newState) ? View.VISIBLE : View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void buildPanel() {
        Context context = host.getContext();
        // The panel is built in code, padded by 16 dp (32 px at density 2), and its parts have no
        // ids, only the tags below.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        image = new ImageView(context);
        title = new TextView(context);
        title.setTag("state_title");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        description = new TextView(context);
        description.setTag("state_description");
        description.setGravity(Gravity.CENTER);
        button = new Button(context);
        button.setTag("error_button");
        View[] parts = {progressBar, image, title, description, button};
        for (View part : parts) {
            panel.addView(part, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        host.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
