/*
 * Feeds a list of StartUpModel items to a RecyclerView in one of three item layouts: a linear
 * list, a grid, or an appointment tab with reschedule and cancel buttons. The constructor used
 * fixes the mode: a non-null tab name means tab mode, otherwise the linearLayout flag picks list
 * or grid. onCreateViewHolder inflates the matching layout, and the inner ViewHolder reads the
 * same outer fields to choose view ids and click targets, so the mode fields must not change after
 * construction. onBindViewHolder fills the image, title and subtitle and, in tab mode, shows
 * buttons by tab name. onClick maps the tapped view to one of the four listener callbacks.
 */
package com.mivirel.events.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivirel.events.R;
import com.mivirel.events.helpers.CircleTransform;
import com.mivirel.events.helpers.tools.FeaturesConfig;
import com.mivirel.events.models.StartUpModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * StartUp list/grid adapter
 */

public class StartUpAdapter extends RecyclerView.Adapter<StartUpAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied, so a caller that changes this list must call a notify method
     * on this adapter for RecyclerView to show the change.
     */
    private final List<StartUpModel> mStartUpList;
    private final Context context;
    private final ListItemClickListener mOnClickListener;
    /**
     * The tab constructor leaves this at its default false; it is only read when mTabName is null.
     */
    private boolean LIST_STYLE_LINEAR;
    /**
     * Null in list/grid mode. When set, it selects the appointment tab layout and is compared with
     * the accepted string resource in onBindViewHolder.
     */
    private String mTabName;

    /**
     * Each callback gets the value of getAdapterPosition. Which ones can fire depends on the mode:
     * tab mode wires only the two buttons, while list/grid mode wires the row and the booking
     * icon.
     */
    public interface ListItemClickListener {
        void onListItemClick(int position);
        void onIconBookingClick(int position);
        void onRescheduleButtonClick(int position);
        void onCancelButtonClick(int position);
    }

    public StartUpAdapter(Context context, List<StartUpModel> StartUpObjects
            , boolean linearLayout, ListItemClickListener listener) {
        mStartUpList = StartUpObjects;
        this.context = context;
        mOnClickListener = listener;
        LIST_STYLE_LINEAR = linearLayout;
    }

    /**
     * LIST_STYLE_LINEAR stays false here, which has no effect because every mode check tests
     * mTabName first.
     */
    public StartUpAdapter(Context context, ArrayList<StartUpModel> startUpList, String tabName, ListItemClickListener listener){
        mStartUpList = startUpList;
        this.context = context;
        mOnClickListener = listener;
        mTabName = tabName;
    }

    @Override
    public StartUpAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView;

        // The tab test comes before the layout flag. The ViewHolder constructor repeats the same
        // test to pick view ids, so the two must agree.
        if (mTabName != null){
            itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_appointment_tab, parent, false);
        } else if (LIST_STYLE_LINEAR) {
            itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_start_up, parent, false);
        } else {
            // Grid layout, used when linearLayout was passed as false.
            itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_start_up_grid, parent, false);
        }



        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);

        return viewHolder;
    }


    /**
     * Binds the StartUp data in the ViewHolder
     *
     * @param holder   The view item ViewHolder
     * @param position The position of the startup in the list
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // In every mode the image is cropped to a circle and sized with fit() to the ImageView.
        Picasso.with(context).load(mStartUpList.get(position).getImageURl())
                .transform(new CircleTransform())
                .fit()

                .into(holder.startUpImageView);

        holder.startUpTitleTextView.setText(mStartUpList.get(position).getStartupName());
        // The model's title goes into the view named as an address field, in both the tab and
        // list/grid layouts.
        holder.startUpAddressTextView.setText(mStartUpList.get(position).getTitle());

        // List/grid rows skip this block, so the button fields, which are null in that mode, are
        // never touched here.
        if (mTabName!= null){
            // Example: a tab name equal to the accepted string shows only Cancel. Any other tab
            // name shows both buttons and greys Cancel. Both branches set visibility, so a
            // recycled holder does not keep the state of an earlier row.
            if (mTabName.equals(context.getResources().getString(R.string.accepted))){
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.rescheduleButton.setVisibility(View.GONE);

            } else {
                holder.rescheduleButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);

                holder.cancelButton.setBackgroundColor(
                        context.getResources().getColor(R.color.divider_grey));

            }
        }

    }

    /**
     * Gets the number of StartUps in the list
     *
     * @return the number of StartUps to display.
     */
    @Override
    public int getItemCount() {
        // Reads the live list size on each call.
        return mStartUpList.size();
    }

    /**
     * Cache the list, grid or appointment tab views for the StartUp list items
     */

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        /**
         * Which fields are filled depends on the mode. In tab mode startUpBookingImageView is
         * null. In list/grid mode rescheduleButton and cancelButton are null.
         */
        TextView startUpTitleTextView;
        TextView startUpAddressTextView;
        ImageView startUpImageView;
        ImageView startUpBookingImageView;

        Button rescheduleButton;
        Button cancelButton;

        /**
         * Reads the outer mTabName, which the adapter constructor has already set by the time
         * onCreateViewHolder creates holders.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            if (mTabName != null){

                startUpTitleTextView = (TextView) itemLayoutView.findViewById(R.id.tv_appointment_title);
                startUpAddressTextView = (TextView) itemLayoutView.findViewById(R.id.tv_appointment_address);
                startUpImageView = (ImageView) itemLayoutView.findViewById(R.id.iv_appointment_pic);
                rescheduleButton = (Button) itemLayoutView.findViewById(R.id.button_reschedule);
                cancelButton = (Button) itemLayoutView.findViewById(R.id.button_cancel);

                // In tab mode only the two buttons get the listener. The row itself gets none, so
                // onListItemClick is not triggered from these rows.
                rescheduleButton.setOnClickListener(this);
                cancelButton.setOnClickListener(this);

            }else {
                startUpTitleTextView = (TextView) itemLayoutView.findViewById(R.id.tv_start_up_title);
                startUpAddressTextView = (TextView) itemLayoutView.findViewById(R.id.tv_start_up_address);
                startUpImageView = (ImageView) itemLayoutView.findViewById(R.id.iv_start_up_pic);
                startUpBookingImageView = (ImageView) itemLayoutView.findViewById(R.id.iv_start_up_booking);

                // The booking icon is hidden when the appointment feature flag is off. Its
                // listener is still attached below, but a GONE view receives no taps.
                if (FeaturesConfig.NAV_APPOINTMENT) {
                    startUpBookingImageView.setVisibility(View.VISIBLE);
                } else {
                    startUpBookingImageView.setVisibility(View.GONE);
                }

                // The row and the icon share this listener; onClick tells them apart by view
                // identity.
                itemLayoutView.setOnClickListener(this);
                startUpBookingImageView.setOnClickListener(this);

            }

        }
        /**
         * Dispatches a click on the item or one of its buttons to the listener
         *
         * @param view The clicked view
         */
        @Override
        public void onClick(View view) {

            // If the holder has no adapter position at tap time, RecyclerView returns NO_POSITION
            // (-1), and that value is passed to the listener unchanged.
            int clickedPosition = getAdapterPosition();

            // Identity checks run in order. In list/grid mode both button fields are null, and in
            // tab mode the booking field is null, so a real view never matches an unused field.
            // Any other tapped view falls through to onListItemClick.
            if (view == rescheduleButton ){

                mOnClickListener.onRescheduleButtonClick(clickedPosition);

            } else if (view == cancelButton){

                mOnClickListener.onCancelButtonClick(clickedPosition);

            } else if (view == startUpBookingImageView){

                mOnClickListener.onIconBookingClick(clickedPosition);
            } else {
                mOnClickListener.onListItemClick(clickedPosition);
            }

        }

    }
}
