/*
 * RecyclerView adapter for a list of people, working in one of two modes chosen by whether a tab
 * name was given. With a tab name, rows use item_request_tab with accept and remove buttons.
 * Without one, rows use item_network with a contact icon shown or hidden by
 * FeaturesConfig.NAV_REQUEST. The mode decides the layout in onCreateViewHolder, the view ids in
 * the ViewHolder constructor, and button visibility in onBindViewHolder. The ViewHolder sends each
 * click to one of four listener methods depending on which view was tapped. The accept and remove
 * callbacks also receive the list and this adapter, so the listener can change the data and
 * refresh the rows.
 */
package com.mivirel.events.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivirel.events.R;
import com.mivirel.events.helpers.CircleTransform;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.models.NetworkModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NetworkAdapter extends RecyclerView.Adapter<NetworkAdapter.ViewHolder> {

    private final List<NetworkModel> mNetworkList;
    /**
     * Null when the three-argument constructor is used, which selects network mode; it is only set
     * in the constructor.
     */
    private String mTabName;
    private final Context context;
    //The interface that receives onClick messages.
    private final NetworkAdapter.ListItemClickListener mOnClickListener;

  /*
   * An interface that defines methods that the NetworkAdapter will
   * use to communicate clicks to its parent activity.
   */

    public interface ListItemClickListener {
        void onListItemClick(int clickedItemIndex);

        /**
         * Gets the row's progress bar and button so the listener can show progress and change the
         * button while a request runs.
         */
        void onAcceptButtonClick(int clickedItemIndex, ProgressBar requestProgressBar, Button acceptButton, List<NetworkModel> mNetworkList, NetworkAdapter adapter);

        void onRemoveButtonClick(int clickedItemIndex, ProgressBar requestProgressBar, Button removeButton, List<NetworkModel> mNetworkList, NetworkAdapter adapter);

        /**
         * Fired by the contact icon, which only network rows have.
         */
        void onPersonIconClick(int clickedItemIndex, ProgressBar requestLoadingProgressBar, ImageView imageView);
    }

    /**
     * Network mode: mTabName stays null.
     */
    public NetworkAdapter(Context context, List<NetworkModel> networkList, NetworkAdapter.ListItemClickListener listener) {
        mNetworkList = networkList;
        this.context = context;
        mOnClickListener = listener;
    }

    /**
     * Request mode; this overload takes an ArrayList, while the other takes any List.
     */
    public NetworkAdapter(Context context, ArrayList<NetworkModel> networkList, String mTabName, NetworkAdapter.ListItemClickListener listener) {
        mNetworkList = networkList;
        this.context = context;
        mOnClickListener = listener;
        this.mTabName = mTabName;

    }

    @Override
    public NetworkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView;
        // Must match the check in the ViewHolder constructor, or the ids looked up there would not
        // exist in the inflated layout.
        if (mTabName != null) {
            itemLayoutView = LayoutInflater.from(context)
                    .inflate(R.layout.item_request_tab, parent, false);

        } else {
            itemLayoutView = LayoutInflater.from(context)
                    .inflate(R.layout.item_network, parent, false);
        }
        NetworkAdapter.ViewHolder viewHolder = new NetworkAdapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(NetworkAdapter.ViewHolder holder, int position) {
        // Circle-cropped and fitted to the view; centerInside keeps the whole image visible inside
        // its bounds.
        Picasso.with(context).load(mNetworkList.get(position).getImageUrl()).
                transform(new CircleTransform()).fit().centerInside().into(holder.networkPersonImageView);
        holder.networkNameTextView.setText(mNetworkList.get(position).getName());
        holder.networkJobTitleTextView.setText(mNetworkList.get(position).getJobTitle());
        holder.networkCompanyNameTextView.setText(mNetworkList.get(position).getCompanyName());
        // Network mode skips this block because its rows have no buttons. In request mode, the tab
        // whose name equals the "accepted" string shows only Remove, and any other tab shows only
        // Accept.
        if (mTabName != null) {
            if (mTabName.equals(context.getResources().getString(R.string.accepted))) {

                holder.acceptButton.setVisibility(View.GONE);
                holder.removeButton.setVisibility(View.VISIBLE);
            } else {


                holder.acceptButton.setVisibility(View.VISIBLE);
                holder.removeButton.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return mNetworkList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView networkNameTextView, networkJobTitleTextView, networkCompanyNameTextView;
        ImageView networkPersonImageView;
        ProgressBar progressBar;
        Button acceptButton, removeButton;
        ImageView networkContactImageView;

        public ViewHolder(View view) {
            super(view);

            // In request mode networkContactImageView stays null; in network mode acceptButton and
            // removeButton stay null.
            if (mTabName != null) {
                networkNameTextView = (TextView) view.findViewById(R.id.tv_request_name);
                networkJobTitleTextView = (TextView) view.findViewById(R.id.tv_request_job_title);
                networkCompanyNameTextView = (TextView) view.findViewById(R.id.tv_request_company_name);
                networkPersonImageView = (ImageView) view.findViewById(R.id.iv_request_pic);
                progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_add_loading);
                acceptButton = (Button) view.findViewById(R.id.button_accept);
                removeButton = (Button) view.findViewById(R.id.button_remove);
                acceptButton.setOnClickListener(this);
                removeButton.setOnClickListener(this);
            } else {

                networkNameTextView = (TextView) view.findViewById(R.id.tv_network_name);
                networkJobTitleTextView = (TextView) view.findViewById(R.id.tv_network_job_title);
                networkCompanyNameTextView = (TextView) view.findViewById(R.id.tv_network_company_name);
                networkPersonImageView = (ImageView) view.findViewById(R.id.iv_network_pic);
                networkContactImageView = (ImageView) view.findViewById(R.id.iv_network_contact);
                // The icon's visibility is fixed once, when the holder is created.
                if(FeaturesConfig.NAV_REQUEST){
                    networkContactImageView.setVisibility(View.VISIBLE);
                }else {
                    networkContactImageView.setVisibility(View.GONE);
                }
                // Both layouts use the same progress bar id, so it is looked up the same way in
                // each mode.
                progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_add_loading);
                networkContactImageView.setOnClickListener(this);
            }
            // A whole-row click; the taps caught by the buttons or icon above go to their own
            // callbacks instead.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int clickedPosition = getAdapterPosition();
            // Compares by identity in order: Accept, Remove, then the contact icon. The field that
            // is null in the current mode never equals the clicked view, so taps on any other view
            // fall through to onListItemClick.
            if (v == acceptButton)
                mOnClickListener.onAcceptButtonClick(clickedPosition, progressBar, acceptButton, mNetworkList, NetworkAdapter.this);
            else if (v == removeButton)
                mOnClickListener.onRemoveButtonClick(clickedPosition, progressBar, removeButton, mNetworkList, NetworkAdapter.this);
            else if (v == networkContactImageView)
                mOnClickListener.onPersonIconClick(clickedPosition, progressBar, networkContactImageView);
            else
                mOnClickListener.onListItemClick(clickedPosition);
        }


    }
}
