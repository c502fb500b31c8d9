/*
 * RecyclerView adapter that shows news items as a title and an image loaded from a URL with
 * rounded corners. onCreateViewHolder inflates item_home_normal_news and the ViewHolder caches its
 * two views and listens for row clicks. onBindViewHolder cancels the holder's previous Picasso
 * Target, makes a new one that writes the placeholder, the error drawable or the rounded bitmap
 * into that holder's image, and stores it on the holder before starting the load. A row click
 * reports its adapter position to the listener passed to the constructor.
 */
package com.mivirel.events.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivirel.events.R;
import com.mivirel.events.models.News.NewsModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class HomeNewsAdapter extends RecyclerView.Adapter<HomeNewsAdapter.ViewHolder> {

    /**
     * Held by reference, so getItemCount and binding always read the caller's current list.
     */
    private final List<NewsModel> mNewsList;
    private final Context context;
    //The interface that receives onClick messages.
    private final ListItemClickListener mOnClickListener;
    /*
     * An interface that defines methods that the HomeNewsAdapter will
     * use to communicate clicks to its parent activity.
     */
    public interface ListItemClickListener {
        void onListItemClick(int clickedItemIndex);
    }
    //constructor
    public HomeNewsAdapter(Context context, List<NewsModel> newsList, ListItemClickListener listener) {
        mNewsList = newsList;
        this.context = context;
        mOnClickListener = listener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_normal_news, parent, false);
        return new ViewHolder(itemLayoutView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
       // The holder's earlier request is cancelled, so it cannot write the previous item's image
       // into this row.
       if (holder.target != null) {
           Picasso.with(context).cancelRequest(holder.target);
       }
       final Target target = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap,Picasso.LoadedFrom from) {
                // Runs on success and replaces the placeholder set by onPrepareLoad.
                holder.newsImageView.setImageDrawable(cornerImage(bitmap));
            }

            @Override
            public void onBitmapFailed( Drawable errorDrawable) {
                holder.newsImageView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                holder.newsImageView.setImageDrawable(placeHolderDrawable);
            }

        };
        // Picasso holds a Target weakly, so the holder keeps this one until the next bind.
        holder.target = target;
        // Position is read again from the list here, so the image and title come from the same
        // item.
        Picasso.with(context).load(mNewsList.get(position).getImageUrl()).into(target);
        holder.newsTitleTextView.setText(mNewsList.get(position).getTitle());
    }

    /**
     * Wraps the bitmap in a drawable with corners of radius 50 pixels, anti-aliased so the curved
     * edges are smoothed.
     */
    private RoundedBitmapDrawable cornerImage(Bitmap bitmap){
        float cornerRadius = 50;
        RoundedBitmapDrawable roundedBitmapDrawable =
                RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        roundedBitmapDrawable.setCornerRadius(cornerRadius);
        roundedBitmapDrawable.setAntiAlias(true);
        return roundedBitmapDrawable;
    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView newsTitleTextView;
        final ImageView newsImageView;
        /**
         * Last Target started for this holder; null until the first bind, which is why
         * onBindViewHolder checks it before cancelling.
         */
        Target target;
        public ViewHolder(View view) {
            super(view);
            newsTitleTextView = (TextView) view.findViewById(R.id.tv_news_title);
            newsImageView = (ImageView) view.findViewById(R.id.iv_news);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // May be -1 (NO_POSITION) while the item is being removed; the value goes to the
            // listener unchanged.
            int clickedPosition = getAdapterPosition();
            mOnClickListener.onListItemClick(clickedPosition);
        }
    }
}
