// Stand-in for Twitter TweetUi's UserTimeline (not served), written from this app's callers: the
// timeline service can't be reached, so a timeline only names its user.
package com.twitter.sdk.android.tweetui;

public class UserTimeline {

    final String screenName;

    UserTimeline(String screenName) {
        this.screenName = screenName;
    }

    public static class Builder {

        private String screenName;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName);
        }
    }
}
