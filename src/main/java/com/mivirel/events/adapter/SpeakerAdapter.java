/*
 * Feeds speaker cards to a RecyclerView in several screens, where the activityName mode code picks
 * the layout, which fields are bound and what is clickable. Home and session modes have their own
 * layouts; other modes use a linear or grid layout chosen by the five-argument constructor. Every
 * card loads a round photo and shows name and job title, while home and fragment modes also show
 * the company name and a LinkedIn line. In session mode only the "ask speaker" label sends clicks;
 * in the other modes the whole card does, and both report the adapter position to the listener.
 */
package com.mivirel.events.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivirel.events.R;
import com.mivirel.events.helpers.CircleTransform;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.models.SpeakerModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SpeakerAdapter extends RecyclerView.Adapter<SpeakerAdapter.ViewHolder> {


    /**
     * Mode codes compared with activityName and reused as view type ids.
     */
    private int SESSION_SPEAKERS = 0;
    private int FRAGMENT_SPEAKERS = 1;
    private int HOME_SPEAKERS = 2;
    private int FRAGMENT_JUDGING =3;
    private List<SpeakerModel> mSpeakerList;
    private ListItemClickListener mOnClickListener;
    private Context context;
    private int activityName;
    /**
     * Stays false when the four-argument constructor is used, so modes other than home and session
     * get the grid layout.
     */
    private boolean LIST_STYLE_LINEAR;

    public SpeakerAdapter(Context context, List<SpeakerModel> speakerList,int activityName, ListItemClickListener listener) {
        mSpeakerList = speakerList;
        this.context = context;
        this.activityName = activityName;
        this.mOnClickListener = listener;
    }

    public SpeakerAdapter(Context context, List<SpeakerModel> speakerList,int activityName, boolean linearLayout, ListItemClickListener listener) {
        mSpeakerList = speakerList;
        this.context = context;
        this.activityName = activityName;
        this.mOnClickListener = listener;
        LIST_STYLE_LINEAR = linearLayout;
    }

    @Override
    public SpeakerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView;
        // Layout choice for the one view type this adapter returns; e.g. activityName 3 maps to
        // FRAGMENT_SPEAKERS here and so ends up linear or grid.
        if (viewType == HOME_SPEAKERS){
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_speaker, parent, false);
        }
        else if (viewType == SESSION_SPEAKERS){
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_speaker, parent, false);
        }
        else if (LIST_STYLE_LINEAR) {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speaker, parent, false);
        }
        else {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speaker_grid, parent, false);

        }

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on the mode, never on position, so every row in one adapter
        // shares a layout.
        return activityName == HOME_SPEAKERS ? HOME_SPEAKERS :
                ( activityName == SESSION_SPEAKERS ? SESSION_SPEAKERS : FRAGMENT_SPEAKERS);}


    @Override
    public void onBindViewHolder(SpeakerAdapter.ViewHolder holder, int position) {

        SpeakerModel speakerModel = mSpeakerList.get(holder.getAdapterPosition());

        // The launcher icon is shown while loading and again if the image fails, so a card never
        // stays blank.
        Picasso.with(context).load(speakerModel.getImageUrl()).transform(new CircleTransform()).fit().error(R.mipmap.ic_habi_launcher).placeholder(R.mipmap.ic_habi_launcher).into(holder.speakerPersonImageView);
        holder.speakerNameTextView.setText(speakerModel.getName());
        holder.speakerJobTitleTextView.setText(speakerModel.getJobTitle());
        // Session mode binds only the photo, name and job title; its company and LinkedIn views
        // are left as they are.
        if(activityName == FRAGMENT_SPEAKERS ||activityName == HOME_SPEAKERS){
            holder.speakerCompanyNameTextView.setText(speakerModel.getCompanyName());
            // getCompanyName() must be non-null. An empty name hides the text but keeps its space
            // (INVISIBLE, not GONE); a recycled row shows it again for a name.
            if (speakerModel.getCompanyName().isEmpty()) {
                holder.speakerCompanyNameTextView.setVisibility(View.INVISIBLE);
            } else {
                holder.speakerCompanyNameTextView.setVisibility(View.VISIBLE);
            }

            // getContectInforamtion() must be non-null. linkedInTextView is null when the inflated
            // layout has no such view, hence the check.
            String linkedIn = speakerModel.getContectInforamtion().getLinkedin();
            if (holder.linkedInTextView!=null){
                if (linkedIn!=null && !linkedIn.isEmpty()) {
                    holder.linkedInTextView.setText(linkedIn);
                    holder.linkedInTextView.setVisibility(View.VISIBLE);
                }
                else {
                    // INVISIBLE keeps the line's space so cards stay the same height with or
                    // without a LinkedIn value.
                    holder.linkedInTextView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return mSpeakerList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView speakerNameTextView;
        TextView speakerJobTitleTextView;
        TextView speakerCompanyNameTextView;
        ImageView speakerPersonImageView;
        TextView linkedInTextView;
        TextView askSpeakerTextView;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            speakerNameTextView = (TextView) itemLayoutView.findViewById(R.id.tv_speaker_name);
            speakerJobTitleTextView = (TextView) itemLayoutView.findViewById(R.id.tv_speaker_job_title);
            speakerCompanyNameTextView = (TextView) itemLayoutView.findViewById(R.id.tv_speaker_company_name);
            speakerPersonImageView = (ImageView) itemLayoutView.findViewById(R.id.iv_speaker_pic);
            linkedInTextView = (TextView) itemLayoutView.findViewById(R.id.tv_linked_in);

            // activityName is read from the enclosing adapter. The session layout must contain
            // tv_ask_speaker, as it is used without a null check.
            if (activityName == SESSION_SPEAKERS) {
                askSpeakerTextView = (TextView) itemLayoutView.findViewById(R.id.tv_ask_speaker);

                // With questions disabled the label is hidden, so a session card has no click
                // target at all.
                if (FeaturesConfig.NAV_QUESTIONS)
                    askSpeakerTextView.setVisibility(View.VISIBLE);
                else
                    askSpeakerTextView.setVisibility(View.GONE);

                askSpeakerTextView.setOnClickListener(this);
            } else {
                itemLayoutView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // Reports the holder's current adapter position, which can differ from the position it
            // was bound at after list changes.
            int clickedPosition = getAdapterPosition();
            mOnClickListener.onListItemClick(clickedPosition);

        }
    }

    /**
     * Receives the adapter position of the clicked card or "ask speaker" label.
     */
    public interface ListItemClickListener {
        void onListItemClick(int clickedItemIndex);
    }

}
