/*
 * Full-screen dialog that pages through an exam's images. onCreateView reads the arguments and
 * hands the list to an inner PagerAdapter, which inflates one zoomable TouchImageView page per
 * item. showCaption keeps three labels in step with the selected page. The adapter and the caption
 * code share the images field, so it is set before the adapter is attached. Callers create the
 * fragment with newInstance and must set the argument bundle before showing it.
 */
package com.fenrara.view;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrara.R;
import com.fenrara.model.ContactInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen gallery of an exam's files. Arguments: "images", the ContactInfo list (email is the
 * large image URL, name the file name, ci the timestamp), and "position", the first page shown.
 */
public class SlideshowFragment extends DialogFragment {

    private ArrayList<ContactInfo> images;
    private TextView countLabel;
    private TextView titleLabel;
    private TextView dateLabel;

    public static SlideshowFragment newInstance() {
        return new SlideshowFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme_Black_NoTitleBar_Fullscreen makes the dialog window cover the whole screen with no
        // title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_slideshow, container, false);

        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        countLabel = (TextView) v.findViewById(R.id.lbl_count);
        titleLabel = (TextView) v.findViewById(R.id.title);
        dateLabel = (TextView) v.findViewById(R.id.date);

        // The bundle must hold an ArrayList of ContactInfo under "images". The cast is unchecked,
        // hence the annotation.
        images = (ArrayList<ContactInfo>) getArguments().getSerializable("images");
        // getInt gives 0 when "position" is absent, which opens the first page.
        int position = getArguments().getInt("position");

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCaption(position);
            }
        });
        // false skips the scroll animation. setCurrentItem(0) reports no page change, because 0 is
        // already current, so the direct showCaption call below fills the labels for every start
        // position.
        viewPager.setCurrentItem(position, false);
        showCaption(position);

        return v;
    }

    // "n de total", file name and date of the page shown
    private void showCaption(int position) {
        // The position must be below the list size. For example, position 5 with five images
        // throws here.
        ContactInfo image = images.get(position);
        // The count is shown 1-based: position 2 of five images shows "3 de 5".
        countLabel.setText((position + 1) + " de " + images.size());
        titleLabel.setText(image.getName());
        dateLabel.setText(image.getCi());
    }

    /**
     * The file lists that open the slideshow work in portrait and switch to landscape just before
     * showing it, so closing it goes back to portrait. A dismiss caused by a rotation keeps the
     * orientation; the dialog reports it later, when the fragment may already be detached.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null && !getActivity().isChangingConfigurations())
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false and the view is added below, because instantiateItem has to
            // add the page to the container itself.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.image_fullscreen_preview, container, false);

            TouchImageView imageView = (TouchImageView) view.findViewById(R.id.image_preview);
            // The large image URL is read from the email field, as the argument layout defines.
            // Loading is asynchronous and uses the shared loader's default caching.
            ImageLoader.getInstance().displayImage(images.get(position).getEmail(), imageView);

            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so plain identity is the
            // match.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this for pages beyond its offscreen limit, which is one page on each
            // side by default.
            container.removeView((View) object);
        }
    }
}
