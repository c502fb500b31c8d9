/*
 * Shows tweets that match the string in the "tag" intent extra. The layout's list view gets a
 * Twitter tweet-UI adapter built over a SearchTimeline for that string, and a text naming the tag
 * stands in for the list while it has no rows.
 */
package com.mivirel.events.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.mivirel.events.R;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;

/**
 * Lists the tweets for the hashtag in the "tag" extra (sent by SessionDetailsActivity).
 */
public class TwitterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter);
        // getStringExtra gives null when the extra is absent, and that value then feeds both the
        // no-tweets text and the search query.
        String tag = getIntent().getStringExtra("tag");

        ListView tweetsListView = (ListView) findViewById(R.id.lv_tweets);
        TextView noTweetsTextView = (TextView) findViewById(R.id.tv_no_tweets);
        noTweetsTextView.setText(getString(R.string.no_tweets, tag));
        // With an empty view set, the list hides itself and shows this text while the adapter has
        // no rows, including before the first results arrive.
        tweetsListView.setEmptyView(noTweetsTextView);

        SearchTimeline searchTimeline = new SearchTimeline.Builder().query(tag).build();
        TweetTimelineListAdapter adapter = new TweetTimelineListAdapter.Builder(this)
                .setTimeline(searchTimeline)
                .build();
        tweetsListView.setAdapter(adapter);
    }
}
