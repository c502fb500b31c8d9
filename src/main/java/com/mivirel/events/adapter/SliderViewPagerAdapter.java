/*
 * Shows a news carousel in a ViewPager, one slide per NewsModel with its image, title and date. A
 * tap on a slide opens NewsDetailsActivity with that item's id. Each slide's root view doubles as
 * the page key, and destroyItem detaches it when the pager drops the page.
 */
package com.mivirel.events.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivirel.events.R;
import com.mivirel.events.helpers.Helper;
import com.mivirel.events.models.News.NewsModel;
import com.mivirel.events.views.NewsDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SliderViewPagerAdapter extends PagerAdapter {
    private final ArrayList<NewsModel> mListOfNews;
    private final Context mContext;

    public SliderViewPagerAdapter(Context context, ArrayList<NewsModel> listOfNews) {
        mContext = context;
        mListOfNews = listOfNews;
    }

    /**
     * Inflates with attachToRoot false, then adds the slide to the container itself; the returned
     * view is the key later matched by isViewFromObject.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        View slidingLayout = inflater.inflate(R.layout.item_slider_view, container, false);

        ImageView newsImageView = (ImageView) slidingLayout.findViewById(R.id.iv_news);
        String imageUrl = mListOfNews.get(position).getImageUrl();
        Picasso.with(mContext).load(imageUrl).fit().into(newsImageView);

        TextView newsTitleTextView = (TextView) slidingLayout.findViewById(R.id.tv_news_title);
        TextView newsDateTextView = (TextView) slidingLayout.findViewById(R.id.tv_news_date);
        newsTitleTextView.setText(mListOfNews.get(position).getTitle());
        newsDateTextView.setText(mListOfNews.get(position).getDate());

        // The listener captures position and reads the list at tap time, so the list must still
        // hold that index when tapped.
        slidingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NewsDetailsActivity.class);
                intent.putExtra(Helper.NEWS_ID, mListOfNews.get(position).getID());
                // mContext must be able to start activities; a non-Activity context would need
                // FLAG_ACTIVITY_NEW_TASK.
                mContext.startActivity(intent);
            }
        });

        container.addView(slidingLayout);

        return slidingLayout;
    }

    @Override
    public int getCount() {
        return mListOfNews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // A page matches its key only when the key is the very slide view returned by
        // instantiateItem.
        return view == obj;
    }
    /**
     * Removes exactly the view created for this page, since the object passed in is the slide view
     * itself.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }
}
