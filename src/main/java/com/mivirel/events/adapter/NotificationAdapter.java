/*
 * Shows a list of notifications in a RecyclerView, one row per NotificationModel, filling each
 * row's title, message and date from the list by position. The adapter keeps the caller's list
 * rather than a copy, so getItemCount and onBindViewHolder read whatever that list holds at the
 * time. Each row's holder forwards a tap to the listener as the row's adapter position.
 */
package com.mivirel.events.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivirel.events.R;
import com.mivirel.events.models.NotificationModel;

import java.util.List;

/**
 * Notification rows: title, message and date. A row click goes to the listener.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private final List<NotificationModel> mNotificationList;
    private final Context context;
    private final NotificationAdapter.ListItemClickListener mOnClickListener;

    /**
     * Receives the adapter position of the tapped row, which can be RecyclerView.NO_POSITION (-1)
     * when the holder has no current position, e.g. while a data change is still pending.
     */
    public interface ListItemClickListener {
        void onListItemClick(int clickedItemIndex);
    }

    public NotificationAdapter(Context context, List<NotificationModel> notificationList, NotificationAdapter.ListItemClickListener listener) {
        mNotificationList = notificationList;
        this.context = context;
        mOnClickListener = listener;
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        View itemLayoutView = LayoutInflater.from(context)
                .inflate(R.layout.item_notification, parent, false);
        return new NotificationAdapter.ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.ViewHolder holder, int position) {
        holder.notificationTitleTextView.setText(mNotificationList.get(position).getTitle());
        holder.notificationMessageTextView.setText(mNotificationList.get(position).getMessage());
        holder.notificationDateTextView.setText(mNotificationList.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        return mNotificationList.size();
    }

    /**
     * Non-static so onClick can reach the adapter's mOnClickListener; the three TextViews are
     * looked up once here and reused on every rebind of this holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView notificationTitleTextView, notificationMessageTextView, notificationDateTextView;

        public ViewHolder(View view) {
            super(view);
            notificationTitleTextView = (TextView) view.findViewById(R.id.tv_notification_title);
            notificationMessageTextView = (TextView) view.findViewById(R.id.tv_notification_message);
            notificationDateTextView = (TextView) view.findViewById(R.id.tv_notification_date);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mOnClickListener.onListItemClick(getAdapterPosition());
        }
    }
}
