/*
 * Binds a flat list of SessionModel rows to a RecyclerView, where each row's type string picks
 * either a header layout showing only a title or a session layout. Session rows show a colour
 * marker, title, time, location, a strip of round speaker avatars and, when the favourite feature
 * flag is on, a heart icon that posts a favourite or unfavourite request using the stored access
 * token. The request callbacks do their UI work through runOnUiThread on the context cast to
 * Activity, so the adapter must be built with an Activity context. showProgress and hideProgress
 * swap the spinner and the heart inside the same holder. Taps on session rows reach the listener
 * as adapter positions, while header taps are ignored. The list is held by reference, so an
 * unfavourite in tab mode removes the row from the caller's list too.
 */
package com.mivirel.events.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivirel.events.R;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.CircleTransform;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.helpers.HelperAPI;
import com.mivirel.events.helpers.ServiceHandler;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.models.Session.SessionModel;
import com.mivirel.events.models.SpeakerModel;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.ViewHolder> {

    /**
     * Type strings compared with SessionModel.getType(); only "head" and "session" are bound by
     * onBindViewHolder.
     */
    private static String HEADER_TYPE_KEY = "head";
    private static String SESSION_TYPE_KEY = "session";
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static int HEADER_TYPE = 0;
    private static int SESSION_TYPE = 1;

    /**
     * The caller's own list, not a copy; removals made here are visible to whoever passed it in.
     */
    private final List<SessionModel> mSessionList;
    private final Context context;
    private final ListItemClickListener mOnClickListener;
    /**
     * Only checked against null: a non-null value makes a successful unfavourite also drop the
     * row.
     */
    private String tabName;

    public SessionAdapter(Context context, List<SessionModel> SessionList, String tabName, ListItemClickListener listener) {
        mSessionList = SessionList;
        this.context = context;
        mOnClickListener = listener;
        this.tabName = tabName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType only returns SESSION_TYPE or HEADER_TYPE, so one of the two branches
        // always inflates a layout.
        View itemLayoutView = null;
        if (viewType == SESSION_TYPE) {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session, parent, false);
        } else if (viewType == HEADER_TYPE) {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_header, parent, false);
        }

        // One holder class serves both layouts; views whose ids are absent from the inflated
        // layout stay null, so header holders carry null session fields.
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // getType() must be non-null. Any value other than "session" maps to the header layout,
        // yet such a row is only bound when its type is exactly "head".
        String sessionType = mSessionList.get(position).getType();
        return sessionType.equals(SESSION_TYPE_KEY) ? SESSION_TYPE : HEADER_TYPE;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SessionModel sessionModel = mSessionList.get(position);

        // Header rows only need their title; none of the session views exist in that layout.
        if (sessionModel.getType().equals(HEADER_TYPE_KEY)) {
            holder.headerTitleTextView.setText(sessionModel.getTitle());

        } else if (sessionModel.getType().equals(SESSION_TYPE_KEY)) {

            // Color.parseColor accepts "#RRGGBB" (7 chars, e.g. "#FF5722") or "#AARRGGBB" (9
            // chars). Any other length skips the call, so a recycled marker keeps the colour last
            // set on it.
            if (sessionModel.getRondomColor().length() == 7 || sessionModel.getRondomColor().length() == 9) {
                int color = Color.parseColor(sessionModel.getRondomColor());
                holder.sideMarkerView.setBackgroundColor(color);
            }
            holder.sessionTitleTextView.setText(sessionModel.getSessionTitle());
            holder.sessionTimeTextView.setText(sessionModel.getTime());
            holder.sessionLocationTextView.setText(sessionModel.getLocation());
            if (FeaturesConfig.NAV_FAVOURITE) {
                holder.sessionIconFavouriteImageView.setVisibility(View.VISIBLE);
                // The favourite state is the string "true"; anything else, such as "false" or "",
                // shows the outline icon and sends a favourite request on tap.
                if (sessionModel.getIsFavourate().equals("true")) {
                    holder.sessionIconFavouriteImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite));
                } else {
                    holder.sessionIconFavouriteImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_border));
                }

                // A new listener is set on every bind, capturing this bind's holder and model, so
                // a recycled row never acts on an old session.
                holder.sessionIconFavouriteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a token no request is sent and no state changes, only the login
                        // toast.
                        if (Helper.ACCESS_TOKEN_VALUE == null) {
                            Toast.makeText(context, context.getString(R.string.plz_login), Toast.LENGTH_LONG).show();
                        } else {

                            // The spinner replaces the icon until a response or a failure arrives.
                            showProgress(holder);

                            // Body is {"sessionID": <id>}; if building it throws, the request
                            // still goes out with an empty string body.
                            String postObject = "";
                            try {
                                JSONObject jsonObject = new JSONObject().accumulate("sessionID", sessionModel.getId());
                                postObject = jsonObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // The current flag picks the endpoint: a favourited session is
                            // unfavourited, otherwise it is favourited.
                            if (sessionModel.getIsFavourate().equals("true")) {
                                ServiceHandler.postApiResponse(APIsUrls.UN_FAVOURITE_ACTION, postObject, Helper.ACCESS_TOKEN_VALUE,
                                        new Callback() {
                                            @Override
                                            public void onFailure(Call call, final IOException e) {
                                                e.printStackTrace();
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Any failure restores the icon and shows the
                                                        // connection toast.
                                                        hideProgress(holder);
                                                        Toast.makeText(context, context.getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                                                    }
                                                });

                                            }

                                            // The spinner is hidden as soon as any response
                                            // arrives; if checkResponse yields null, the icon and
                                            // flag stay as they were.
                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {

                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProgress(holder);
                                                    }
                                                });

                                                String jsonResponse = HelperAPI.checkResponse(context, response);

                                                if (jsonResponse != null) {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            hideProgress(holder);


                                                            // When the adapter was built with a tab name, an
                                                            // unfavourited row is also removed from the list.
                                                            // The session itself is removed, since the holder may
                                                            // have been rebound or detached meanwhile.
                                                            if (tabName != null) {
                                                                mSessionList.remove(sessionModel);
                                                                notifyDataSetChanged();
                                                            }

                                                            // The holder is updated directly instead of
                                                            // rebinding; with tabName set, the
                                                            // notifyDataSetChanged above rebinds the rows
                                                            // anyway.
                                                            holder.sessionIconFavouriteImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_border));
                                                            // Flipping the model flag makes the next bind show
                                                            // the outline icon and the next tap send a favourite
                                                            // request.
                                                            sessionModel.setIsFavourate("false");


                                                            Toast.makeText(context, context.getString(R.string.updated_successfully),
                                                                    Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                }

                                            }
                                        });


                            } else {
                                // Favouriting never adds or removes rows; only the icon and flag
                                // change.
                                ServiceHandler.postApiResponse(APIsUrls.FAVOURITE_ACTION, postObject, Helper.ACCESS_TOKEN_VALUE,
                                        new Callback() {
                                            @Override
                                            public void onFailure(Call call, final IOException e) {

                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProgress(holder);
                                                        Toast.makeText(context, context.getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                                                    }
                                                });


                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {

                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProgress(holder);
                                                    }
                                                });

                                                String jsonResponse = HelperAPI.checkResponse(context, response);

                                                if (jsonResponse != null) {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            hideProgress(holder);
                                                            // Mirrors the unfavourite path: filled icon now, and
                                                            // the flag set to "true" so the next tap
                                                            // unfavourites.
                                                            holder.sessionIconFavouriteImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite));
                                                            sessionModel.setIsFavourate("true");

                                                            Toast.makeText(
                                                                    context,
                                                                    context.getString(R.string.updated_successfully),
                                                                    Toast.LENGTH_LONG
                                                            ).show();
                                                        }
                                                    });
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });
            } else {
                // With the feature off the icon takes no space and has no visible click target.
                holder.sessionIconFavouriteImageView.setVisibility(View.GONE);

            }

            // Cleared on every bind so a recycled holder never shows the previous session's
            // avatars. After this the child count is 0, so the check below passes and one
            // ImageView is added per speaker.
            holder.sessionSpeakersLayout.removeAllViews();
            ArrayList<SpeakerModel> speakerList = sessionModel.getSpeakers();
            if (speakerList.size() > 0) {
                Log.d("kestrel", speakerList.size() + " ");
                if (holder.sessionSpeakersLayout.getChildCount() < sessionModel.getSpeakers().size()) {
                    for (int i = 0; i < speakerList.size(); i++) {
                        ImageView speakerImageView = new ImageView(context);
                        // LayoutParams sizes are raw pixels, so each avatar is 90x90 px whatever
                        // the screen density.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(90, 90);

                        speakerImageView.setLayoutParams(params);
                        // Picasso loads asynchronously, crops to a circle via CircleTransform, and
                        // fit() scales the image to the view's 90x90 bounds.
                        Picasso.with(context).load(speakerList.get(i).getImageUrl()).transform(new CircleTransform()).fit().into(speakerImageView);
                        holder.sessionSpeakersLayout.addView(speakerImageView);
                    }
                }
            } else
                holder.sessionSpeakersLayout.removeAllViews();

            // The divider is hidden before a header so sections don't end in a line. The bound
            // check guards position + 1; for [head, s1, s2, head, s3], s2 hides its divider and
            // s3, being last, shows it.
            if (position < mSessionList.size() - 1 && mSessionList.get(position + 1).getType().equals(HEADER_TYPE_KEY)) {

                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public int getItemCount() {
        return mSessionList.size();
    }


    /**
     * Shared by header and session rows; the whole row is the click target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView headerTitleTextView;
        final TextView sessionTitleTextView;
        final TextView sessionTimeTextView;
        final TextView sessionLocationTextView;
        final ImageView sessionIconFavouriteImageView;
        final LinearLayout sessionSpeakersLayout;
        /**
         * Not final, unlike the fields above.
         */
        View dividerView;
        View sideMarkerView;
        /**
         * Spinner shown in place of the favourite icon while a request is in flight.
         */
        private ProgressBar progressBar;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            headerTitleTextView = (TextView) itemLayoutView.findViewById(R.id.tv_header_title);

            sideMarkerView = itemLayoutView.findViewById(R.id.view_marker);
            dividerView = itemLayoutView.findViewById(R.id.view_divider);


            sessionTitleTextView = (TextView) itemLayoutView.findViewById(R.id.tv_session_title);
            sessionTimeTextView = (TextView) itemLayoutView.findViewById(R.id.tv_session_time);
            sessionLocationTextView = (TextView) itemLayoutView.findViewById(R.id.tv_session_location);
            sessionIconFavouriteImageView = (ImageView) itemLayoutView.findViewById(R.id.iv_ic_favourite);
            sessionSpeakersLayout = (LinearLayout) itemLayoutView.findViewById(R.id.linear_layout_speakers);

            progressBar = (ProgressBar) itemLayoutView.findViewById(R.id.progress_bar_add_loading);

            // The holder handles its own row click and forwards it to the adapter's listener.
            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // No position while the list is being changed, e.g. right after a removal.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // Headers are not clickable items; only session rows reach the listener.
            if (mSessionList.get(getAdapterPosition()).getType().equals(SESSION_TYPE_KEY)) {

                int clickedPosition = getAdapterPosition();
                mOnClickListener.onListItemClick(clickedPosition);
            }
        }
    }

    /**
     * Hides the icon so it cannot be tapped again while the spinner is visible.
     */
    private void showProgress(ViewHolder holder) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.sessionIconFavouriteImageView.setVisibility(View.GONE);
    }

    /**
     * Restores the icon; called from both success and failure paths on the UI thread.
     */
    private void hideProgress(ViewHolder holder) {
        holder.progressBar.setVisibility(View.GONE);
        holder.sessionIconFavouriteImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the adapter position of a tapped session row, which includes any header rows above
     * it.
     */
    public interface ListItemClickListener {
        void onListItemClick(int clickedItemIndex);
    }


}
