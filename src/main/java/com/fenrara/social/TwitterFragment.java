/*
 * Shows the tweets of one fixed account as a scrolling list with the Twitter TweetUi timeline
 * classes. The adapter fetches the tweets itself, so the fragment only connects the timeline to
 * its list.
 */
package com.fenrara.social;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrara.R;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

public class TwitterFragment extends ListFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Set up your TweetUi
        final UserTimeline userTimeline = new UserTimeline.Builder().screenName("example_clinic").build();
        final TweetTimelineListAdapter adapter = new
                TweetTimelineListAdapter.Builder(getActivity()).setTimeline
                (userTimeline).build();
        // The adapter is stored before the view exists; ListFragment attaches it once the list in
        // the returned layout is created.
        setListAdapter(adapter);
        return inflater.inflate(R.layout.fragment_sm_twitter, container, false);
    }
}
