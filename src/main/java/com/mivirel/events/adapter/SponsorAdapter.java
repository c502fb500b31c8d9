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
import com.mivirel.events.databinding.ItemSponsorBinding;
import com.mivirel.events.databinding.ItemSponsorGridBinding;
import com.mivirel.events.helpers.CircleTransform;
import com.mivirel.events.models.Sponsor.SponsorModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One adapter instance uses a single layout for all rows. LIST_STYLE_LINEAR picks both the layout
 * inflated in onCreateViewHolder and the bind method used in onBindViewHolder, so the two always
 * agree.
 */
public class SponsorAdapter extends RecyclerView.Adapter<SponsorAdapter.ViewHolder> {

    private final List<SponsorModel> mSponsorList;
    private final Context context;
    private final ListItemClickListener mOnClickListener;
    private boolean LIST_STYLE_LINEAR;

    public interface ListItemClickListener {
        void onListItemClick(int position);
    }

/**
     * Constructor for the Sponsor adapter
     *
     * @param context  the current Context
     * @param SponsorList the to-be-displayed Sponsor Objects
     * @param linearLayout true for the list layout, false for the grid layout
     * @param listener receives item clicks
     */
    public SponsorAdapter(Context context, List<SponsorModel> SponsorList
            , boolean linearLayout, ListItemClickListener listener) {
        // The caller's list is stored by reference. Later changes to it must be followed by the
        // matching notify call before the next layout pass.
        mSponsorList = SponsorList;
        this.context = context;
        mOnClickListener = listener;
        LIST_STYLE_LINEAR = linearLayout;
    }


    /**
     * Constructs a new {@link RecyclerView.ViewHolder} and inflates the List or Grid layout.
     *
     * @param parent   The RecyclerView viewgroup view the new view will be added to
     * @param viewType The type of view to be inflated in the parent
     * @return A new RecyclerView.ViewHolder that holds the View for the given list sponsor item.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        ViewHolder holder;
        // The holder built here fills only the binding for its own layout and leaves the other
        // null. The branch in onBindViewHolder must stay the same test, or the wrong bind method
        // will dereference a null binding.
        if (LIST_STYLE_LINEAR) {
            ItemSponsorBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_sponsor, parent,
                    false);
            holder = new ViewHolder(binding);
        } else {
            ItemSponsorGridBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_sponsor_grid, parent,
                    false);
            holder = new ViewHolder(binding);
        }

        return holder;
    }


    /**
     * Binds the Sponsor data in the ViewHolder
     *
     * @param holder   The view item ViewHolder
     * @param position The position of the sponsor in the list
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // RecyclerView only asks for positions from 0 to getItemCount() - 1, so get() stays within
        // the list.
        SponsorModel sponsorObject = mSponsorList.get(position);

        if (LIST_STYLE_LINEAR) {
            holder.bind(sponsorObject);
        } else {
            holder.gridBind(sponsorObject);
        }

    }

    /**
     * Gets the number of Sponsors in the list
     *
     * @return the number of Sponsors to display.
     */
    @Override
    public int getItemCount() {
        return mSponsorList.size();
    }

    /**
     * Cache the list or grid views for the Sponsor list items
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Exactly one of these two bindings is non-null, decided by which constructor built the
         * holder.
         */
        private ItemSponsorBinding mListBinding;
        private ItemSponsorGridBinding mGridBinding;

        /**
         * Constructor for the Linear List views
         *
         * @param binding The binding for the item_sponsor.xml layout
         */
        public ViewHolder(ItemSponsorBinding binding) {
            super(binding.getRoot());
            mListBinding = binding;
            // The whole row is the click target. There are no separate child click targets.
            binding.getRoot().setOnClickListener(this);
        }

        /**
         * Constructor for the Grid List views
         *
         * @param binding The binding for the item_sponsor_grid.xml layout
         */
        public ViewHolder(ItemSponsorGridBinding binding) {
            super(binding.getRoot());
            mGridBinding = binding;
            binding.getRoot().setOnClickListener(this);
        }

        /**
         * When the item view is clicked
         *
         * @param view The clicked root view of the item
         */
        @Override
        public void onClick(View view) {
            // This can be RecyclerView.NO_POSITION (-1) if the item was removed or a layout is
            // pending. The value is passed to the listener as is.
            int clickedPosition = getAdapterPosition();
            mOnClickListener.onListItemClick(clickedPosition);
        }

        public void bind(@NonNull SponsorModel sponsorObject) {
            mListBinding.setSponsor(sponsorObject);

            // A missing type, or a colour missing or of another length, falls back to a plain
            // circle sized with fit(). Length 7 or 9 matches the "#RRGGBB" and "#AARRGGBB" forms
            // that Color.parseColor reads.
            if (sponsorObject.getType() != null && sponsorObject.getType().getColor() != null
                    && (sponsorObject.getType().getColor().length() == 7 || sponsorObject.getType().getColor().length() == 9)) {
                int imageBorderColor = Color.parseColor(sponsorObject.getType().getColor());

                // A coloured border gets a fixed 600x600 resize instead of fit(), so the
                // transform always runs on a bitmap of known size.
                Picasso.with(context).load(sponsorObject.getImageUrl())
                        .transform(new CircleTransform(imageBorderColor))
                        .resize(600, 600)
                        .into(mListBinding.ivSponsorPic);

                // The type label uses the same colour as the image border, so the two always
                // match.
                mListBinding.tvSponsorType.setTextColor(imageBorderColor);
            } else {
                Picasso.with(context).load(sponsorObject.getImageUrl())
                        .transform(new CircleTransform())
                        .fit()
                        .into(mListBinding.ivSponsorPic);
            }

            // This applies the new sponsor to the recycled views now rather than on the next
            // frame, so a reused row never briefly shows the previous sponsor's text.
            mListBinding.executePendingBindings();
        }

        /**
         * This mirrors bind() but uses the grid binding. It is only valid for holders created with
         * the grid constructor.
         */
        public void gridBind(@NonNull SponsorModel sponsorObject) {
            mGridBinding.setSponsor(sponsorObject);
            if (sponsorObject.getType() != null && sponsorObject.getType().getColor() != null
                    && (sponsorObject.getType().getColor().length() == 7 || sponsorObject.getType().getColor().length() == 9)) {
                int imageBorderColor = Color.parseColor(sponsorObject.getType().getColor());

                Picasso.with(context).load(sponsorObject.getImageUrl())
                        .transform(new CircleTransform(imageBorderColor))
                        .resize(600, 600)
                        .into(mGridBinding.ivSponsorPic);

                mGridBinding.tvSponsorType.setTextColor(imageBorderColor);
            } else {
                Picasso.with(context).load(sponsorObject.getImageUrl())
                        .transform(new CircleTransform())
                        .fit()
                        .into(mGridBinding.ivSponsorPic);
            }

            mGridBinding.executePendingBindings();
        }
    }
}
