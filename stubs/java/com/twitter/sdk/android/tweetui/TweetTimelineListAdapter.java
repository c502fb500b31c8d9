// Stand-in for Twitter Kit (Twitter's service not served here): a ListView adapter showing the
// tweets a timeline found, one text row each.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the tweet texts a SearchTimeline loaded once, at construction, as plain TextView rows;
 * unlike Twitter Kit, which pages tweets in asynchronously as tweet views, getItem gives a String.
 */
public class TweetTimelineListAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> tweets;

    TweetTimelineListAdapter(Context context, SearchTimeline timeline) {
        this.context = context;
        this.tweets = timeline.load();
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public String getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(getItem(position));
        return row;
    }

    public static class Builder {
        private final Context context;
        private SearchTimeline timeline;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimeline(SearchTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(context, timeline);
        }
    }
}
