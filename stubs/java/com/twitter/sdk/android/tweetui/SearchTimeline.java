// Stand-in for Twitter Kit (Twitter's service not served here): a search for a query. The search
// service can't be reached, so it finds no tweets.
package com.twitter.sdk.android.tweetui;

import java.util.Collections;
import java.util.List;

public class SearchTimeline {
    final String query;

    SearchTimeline(String query) {
        this.query = query;
    }

    /** The texts of the tweets found: none, as no search service is served here. */
    List<String> load() {
        return Collections.emptyList();
    }

    public static class Builder {
        private String query;

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public SearchTimeline build() {
            return new SearchTimeline(query);
        }
    }
}
