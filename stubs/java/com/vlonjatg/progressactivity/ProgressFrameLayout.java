// Stand-in for the progress-state widget library (not served): a FrameLayout that shows its XML
// children (content), or a loading, empty or error view instead (see ProgressStates).
package com.vlonjatg.progressactivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Hands each state switch to ProgressStates, and the int overloads first resolve the drawable
 * resource.
 */
public class ProgressFrameLayout extends FrameLayout {
    private final ProgressStates states = new ProgressStates(this);

    public ProgressFrameLayout(Context context) {
        super(context);
    }

    /**
     * Unlike the real widget, which reads its own styling attributes from attrs, this stub only
     * passes them to FrameLayout.
     */
    public ProgressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** "content", "loading", "empty" or "error". */
    public String getCurrentState() {
        return states.getState();
    }

    public void showContent() {
        states.showContent();
    }

    public void showLoading() {
        states.show(ProgressStates.LOADING, null, null, null, null, null);
    }

    public void showEmpty(Drawable icon, String title, String description) {
        states.show(ProgressStates.EMPTY, icon, title, description, null, null);
    }

    public void showEmpty(int iconRes, String title, String description) {
        showEmpty(ContextCompat.getDrawable(getContext(), iconRes), title, description);
    }

    public void showError(Drawable icon, String title, String description, String buttonText,
                          View.OnClickListener buttonClickListener) {
        states.show(ProgressStates.ERROR, icon, title, description, buttonText, buttonClickListener);
    }

    public void showError(int iconRes, String title, String description, String buttonText,
                          View.OnClickListener buttonClickListener) {
        showError(ContextCompat.getDrawable(getContext(), iconRes), title, description, buttonText,
                buttonClickListener);
    }
}
