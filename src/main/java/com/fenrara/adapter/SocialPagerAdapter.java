package com.fenrara.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenrara.social.FacebookFragment;
import com.fenrara.social.InstagramFragment;
import com.fenrara.social.TwitterFragment;

/**
 * Custom Pager Adapter class which generates Social Networks Fragments
 */
public class SocialPagerAdapter extends FragmentPagerAdapter {

    public SocialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Return the Fragment associated with a specified position.
     *
     * @param position Position of a fragment
     * @return the Fragment associated with a specified position.
     */
    @Override
    public Fragment getItem(int position) {

        // Positions 0 to 2 map to Instagram, Facebook and Twitter. Any other position falls back
        // to Instagram. Each call builds a new fragment instance.
        switch (position) {
            case 0:
                return new InstagramFragment();
            case 1:
                return new FacebookFragment();
            case 2:
                return new TwitterFragment();
            default:
                return new InstagramFragment();
        }
    }

    /**
     * Return the number of views available.
     *
     * @return the number of views available.
     */
    @Override
    public int getCount() {
        // Must match the cases in getItem and getPageTitle. Adding a tab means changing all three
        // methods together.
        return 3;
    }

    /**
     * This method may be called by the ViewPager to obtain a title string
     * to describe the specified page. This method may return null
     * indicating no title for this page. The default implementation returns
     * null.
     *
     * @param position The position of the title requested
     *
     * @return A title for the requested page
     */
    @Override
    public CharSequence getPageTitle(int position) {

        // Positions outside 0 to 2 leave this null, which means the page has no title.
        String title = null;

        switch (position) {
            case 0:
                title = "Instagram";
                break;
            case 1:
                title = "Facebook";
                break;
            case 2:
                title = "Twitter";
                break;
        }
        return title;
    }
}
