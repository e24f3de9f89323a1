// Stand-in for Twitter TweetUi's TweetTimelineListAdapter (not served), written from this app's
// callers: the timeline service can't be reached, so the list has no tweets.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class TweetTimelineListAdapter extends BaseAdapter {

    TweetTimelineListAdapter(UserTimeline timeline) {
        Log.i("TweetUi", "timeline of @" + timeline.screenName + " can't be reached: no tweets");
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    public static class Builder {

        private UserTimeline timeline;

        public Builder(Context context) {
        }

        public Builder setTimeline(UserTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(timeline);
        }
    }
}
