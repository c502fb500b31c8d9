/*
 * Adapter for sponsor items built on data binding. onCreateViewHolder inflates item_home_sponsor
 * through DataBindingUtil and each ViewHolder keeps that binding. onBindViewHolder passes the
 * sponsor at the position to gridBind, which sets the binding variable, loads the image as a
 * circle, and flushes pending bindings. The circle gets a border in the sponsor type's colour when
 * that colour is present and has a hex length. A tap on the row root reports the adapter position
 * to the listener.
 */
package com.mivirel.events.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivirel.events.R;
import com.mivirel.events.databinding.ItemHomeSponsorBinding;
import com.mivirel.events.helpers.CircleTransform;
import com.mivirel.events.models.Sponsor.SponsorModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeSponsorAdapter extends RecyclerView.Adapter<HomeSponsorAdapter.ViewHolder>  {
    /**
     * Held by reference, not copied; item count and binding follow the caller's list.
     */
    private final List<SponsorModel> mSponsorList;
    private final Context context;
    //The interface that receives onClick messages.
    private final ListItemClickListener mOnClickListener;
    public HomeSponsorAdapter(Context context, List<SponsorModel> SponsorList, ListItemClickListener listener) {
        mSponsorList = SponsorList;
        this.context = context;
        mOnClickListener = listener;
    }
    // Called when the recyclerView needs a new View
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ItemHomeSponsorBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()), R.layout.item_home_sponsor, parent, false);
        return new ViewHolder(binding);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final SponsorModel sponsorObject = mSponsorList.get(position);
        holder.gridBind(sponsorObject);
    }

    @Override
    public int getItemCount() {

        return mSponsorList.size();
    }


    public interface ListItemClickListener {
        void onListItemClick(int clickedItemIndex);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ItemHomeSponsorBinding mGridBinding;
        public ViewHolder(ItemHomeSponsorBinding binding) {
            super(binding.getRoot());
            this.mGridBinding = binding;
            // The root is the whole row, so any tap on the item reaches onClick.
            binding.getRoot().setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {
            int clickedPosition = getAdapterPosition();
            mOnClickListener.onListItemClick(clickedPosition);
        }
        public void gridBind(@NonNull SponsorModel sponsorObject) {

            // The variable is set before the image load, so the text fields refresh whatever the
            // image request does.
            mGridBinding.setSponsor(sponsorObject);
            // Only lengths 7 and 9 get the coloured border, e.g. "#RRGGBB" or "#AARRGGBB". A
            // colour of any other length takes the borderless load.
            if(sponsorObject.getType() != null && sponsorObject.getType().getColor() != null
                    && (sponsorObject.getType().getColor().length() == 7 || sponsorObject.getType().getColor().length() == 9)) {
                // parseColor reads "#RRGGBB" or "#AARRGGBB"; for example "#FF0000" gives opaque
                // red.
                int imageBorderColor = Color.parseColor(sponsorObject.getType().getColor());
                // The bordered path resizes the image to a fixed 600 by 600 before the transform
                // instead of fitting the view.
                Picasso.with(context).load(sponsorObject.getImageUrl())
                        .transform(new CircleTransform(imageBorderColor)).resize(600, 600).into(mGridBinding.ivSponsorPic);
            }else {
                // fit() waits until the image view has been measured and scales the image to its
                // size.
                Picasso.with(context).load(sponsorObject.getImageUrl())
                        .transform(new CircleTransform()).fit().into(mGridBinding.ivSponsorPic);
            }
            // Applies the new sponsor to the bound views now rather than on the next frame, so a
            // recycled row never shows the previous item's text.
            mGridBinding.executePendingBindings();
        }
    }
}
