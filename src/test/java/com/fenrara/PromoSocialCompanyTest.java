/*
 * Robolectric tests that run each scenario twice, first as the seeded doctor and then as the
 * seeded patient. Both homes offer promotions, social networks and the company page, each side
 * through its own fragment and adapter classes. home() logs in and opens the matching home,
 * signing the package only for the doctor. Promotions come from the server, the promo adapters are
 * bound directly to check recycled rows, and the social tabs and company page are checked through
 * the fragments' views.
 */
package com.fenrara;

import static com.fenrara.ClinicTestSupport.actionBarTitle;
import static com.fenrara.ClinicTestSupport.selectDrawerItem;
import static com.fenrara.ClinicTestSupport.shownFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrara.adapter.PromoFragmentAdapter;
import com.fenrara.adapter.PromoListAdapter;
import com.fenrara.model.Promo;
import com.fenrara.social.FacebookFragment;
import com.fenrara.social.InstagramFragment;
import com.fenrara.social.TwitterFragment;
import com.fenrara.view.TouchImageView;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Promotions, social networks and the company page, doctor and patient side. */
@RunWith(RobolectricTestRunner.class)
public class PromoSocialCompanyTest {

    /**
     * Runs once per class; the launch is skipped when the server is already listening.
     */
    @BeforeClass
    public static void server() throws Exception {
        ClinicTestSupport.startServer();
    }

    /** Logs in as the seeded doctor or patient and opens that home screen. */
    private static FragmentActivity home(boolean doctor) {
        // Each call saves the new user over the previous session. The signature is set before the
        // doctor home is built.
        ClinicTestSupport.logInAs(doctor ? "1700000001" : "1700000002");
        if (doctor) ClinicTestSupport.signPackage();
        return doctor ? ClinicTestSupport.openDoctorHome() : ClinicTestSupport.openPatientHome();
    }

    // Promociones → rows of json/promo with their images; tapping an image opens it zoomable.
    @Test
    public void promotionsListRowsAndImageOpensZoomable() {
        // Each pass builds a new activity in the same sandbox against the same server data.
        for (boolean doctor : new boolean[] {true, false}) {
            FragmentActivity a = home(doctor);
            a.findViewById(R.id.btn_promo).performClick();
            // The idle commits the transaction posted by the click, so shownFragment sees the
            // Promo screen.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("Promo", shownFragment(a).getTag());
            StickyListHeadersListView sticky = shownFragment(a).getView().findViewById(R.id.list);
            // getWrappedList returns the plain ListView inside the sticky-header view. The test
            // waits for a laid-out child and then expects three adapter rows.
            ListView list = sticky.getWrappedList();
            assertTrue(ClinicTestSupport.waitUntil(() -> list.getChildCount() > 0, 15000));
            assertEquals(3, list.getAdapter().getCount()); // the three seeded promotions
            View row = list.getChildAt(0);
            assertEquals("Tomografía con 20% de descuento", ((TextView) row.findViewById(R.id.title_promo)).getText().toString());
            // The header is looked up on the sticky wrapper, not the row.
            assertEquals("Junio", ((TextView) sticky.findViewById(R.id.fecha)).getText().toString()); // sticky header
            assertEquals("Válido hasta el 30 de junio", ((TextView) row.findViewById(R.id.fecha_promo)).getText().toString());
            assertEquals("Presente esta promoción al solicitar su tomografía.",
                    ((TextView) row.findViewById(R.id.des_promo)).getText().toString());

            row.findViewById(R.id.img_promo).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Fragment image = shownFragment(a);
            assertEquals("imgPromo", image.getTag());
            // The doctor and patient sides use different ExamImageFragment classes, compared by
            // exact class.
            assertEquals(doctor ? com.fenrara.exams.ExamImageFragment.class
                    : com.fenrara.main.fragments2.ExamImageFragment.class, image.getClass());
            TouchImageView zoomable = image.getView().findViewById(R.id.img_exam);
            // The image arrives asynchronously, so the drawable is polled.
            assertTrue("promo image loaded", ClinicTestSupport.waitUntil(() -> zoomable.getDrawable() != null, 15000));
        }
    }

    // A promotion without an image (its name is JSON null) bound to a recycled row shows neither
    // the earlier row's image nor its tap.
    @Test
    public void promoWithoutImageHidesTheRecycledRowsImage() {
        for (boolean doctor : new boolean[] {true, false}) {
            FragmentActivity a = home(doctor);
            // An image URL ending in the text null represents a promotion whose image name was
            // JSON null.
            String images = "http://www.clinicserver.example/uploads/img_promo/";
            // The two promotions differ only in title and image URL.
            ArrayList<Promo> promos = new ArrayList<>(Arrays.asList(
                    new Promo("Con imagen", "", images + "promo-tomografia.png", "", "Junio", "2024", "J"),
                    new Promo("Sin imagen", "", images + "null", "", "Junio", "2024", "J")));
            // The adapters are bound directly with a throwaway ListView as parent, with no request
            // involved.
            BaseAdapter adapter = doctor ? new PromoFragmentAdapter(a, promos) : new PromoListAdapter(a, promos);
            ListView parent = new ListView(a);
            // Row 0, which has an image, is bound first and its view is passed as convertView for
            // row 1. The row without an image must therefore undo the visibility and click
            // listener that the first binding set.
            View image = adapter.getView(1, adapter.getView(0, null, parent), parent).findViewById(R.id.img_promo);
            assertEquals(View.GONE, image.getVisibility());
            assertFalse(image.hasOnClickListeners());
        }
    }

    // Redes → tabs Instagram, Facebook, Twitter; each page is set up.
    @Test
    public void socialNetworksTabsAndPages() {
        for (boolean doctor : new boolean[] {true, false}) {
            FragmentActivity a = home(doctor);
            selectDrawerItem(a, R.id.menu_redes);
            Fragment redes = shownFragment(a);
            TabLayout tabs = redes.getView().findViewById(R.id.tabs);
            // The tabs may be filled after the view is created, so they are polled for up to 5 s.
            assertTrue(ClinicTestSupport.waitUntil(() -> tabs.getTabCount() == 3, 5000));
            assertEquals("Instagram", tabs.getTabAt(0).getText().toString());
            assertEquals("Facebook", tabs.getTabAt(1).getText().toString());
            assertEquals("Twitter", tabs.getTabAt(2).getText().toString());

            Fragment insta = page(redes, InstagramFragment.class);
            WebView instaWeb = insta.getView().findViewById(R.id.webView);
            assertEquals("https://www.instagram.com/exampleclinic", shadowOf(instaWeb).getLastLoadedUrl());
            assertTrue(instaWeb.getSettings().getJavaScriptEnabled());
            // Taken as the Instagram page's loading dialog. Calling onPageFinished by hand
            // simulates the load ending, which must dismiss the dialog.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            shadowOf(instaWeb).getWebViewClient().onPageFinished(instaWeb, "https://www.instagram.com/exampleclinic");
            assertTrue("loading dialog closes when the page has loaded", !loading.isShowing());

            WebView fbWeb = page(redes, FacebookFragment.class).getView().findViewById(R.id.webView);
            assertEquals("https://www.facebook.com/ExampleClinicPage/", shadowOf(fbWeb).getLastLoadedUrl());
            assertTrue(fbWeb.getSettings().getJavaScriptEnabled());

            // Selecting the third tab must move the pager to item 2 before the Twitter page is
            // looked up.
            tabs.getTabAt(2).select();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(2, ((ViewPager) redes.getView().findViewById(R.id.viewpager)).getCurrentItem());
            TwitterFragment twitter = (TwitterFragment) page(redes, TwitterFragment.class);
            assertTrue(twitter.getListAdapter() instanceof TweetTimelineListAdapter);
        }
    }

    /**
     * Searches the child fragments of the pager fragment, where the ViewPager's pages live. The
     * first instance of the class wins, and a missing page fails the test with the class name.
     */
    static Fragment page(Fragment pager, Class<? extends Fragment> cls) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f;
        }
        throw new AssertionError(cls.getSimpleName() + " page not set up");
    }

    // Empresa → the company page.
    @Test
    public void companyPage() {
        for (boolean doctor : new boolean[] {true, false}) {
            FragmentActivity a = home(doctor);
            selectDrawerItem(a, R.id.menu_empresa);
            // Checks the Empresa tag and the side-specific class. The heading is read as the first
            // child of the fragment's root view, and the cast fails if that root is not a
            // ViewGroup.
            assertEquals("Empresa", shownFragment(a).getTag());
            assertEquals(doctor ? com.fenrara.main.fragments.CompanyAboutFragment.class
                    : com.fenrara.main.fragments2.CompanyAboutFragment.class, shownFragment(a).getClass());
            assertEquals(a.getString(R.string.nav_empresa), actionBarTitle(a));
            TextView heading = (TextView) ((android.view.ViewGroup) shownFragment(a).getView()).getChildAt(0);
            assertEquals("Nosotros", heading.getText().toString());
        }
    }
}
