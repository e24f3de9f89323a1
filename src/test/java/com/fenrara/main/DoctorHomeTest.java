/*
 * Exercises the doctor's main activity after a login: the drawer header and menu, the notification
 * counter in the drawer and the bell badge in the toolbar, log out, the network Snackbar, the
 * runtime permission requests, and how Back and the toolbar's home action restore the title and
 * the drawer lock. Small static helpers read the counter, the badge, the lock mode and the latest
 * Snackbar text, and switch the simulated network, so each test can check state after every step.
 * Screens are reached through ClinicTestSupport helpers that act on the fragment currently shown.
 */
package com.fenrara.main;

import static com.fenrara.ClinicTestSupport.actionBarTitle;
import static com.fenrara.ClinicTestSupport.clickInShownFragment;
import static com.fenrara.ClinicTestSupport.findRow;
import static com.fenrara.ClinicTestSupport.grantDoctorHomePermissions;
import static com.fenrara.ClinicTestSupport.openDoctorHome;
import static com.fenrara.ClinicTestSupport.selectDrawerItem;
import static com.fenrara.ClinicTestSupport.sessionStore;
import static com.fenrara.ClinicTestSupport.shownFragment;
import static com.fenrara.ClinicTestSupport.tapRow;
import static com.fenrara.ClinicTestSupport.waitUntilLoadingDialogsClosed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrara.ClinicTestSupport;
import com.fenrara.R;
import com.fenrara.fragments.BuyGuidedBoxFragment;
import com.fenrara.main.fragments.CompanyAboutFragment;
import com.fenrara.main.fragments.NotificationsFragment;
import com.fenrara.main.fragments.PatientSearchFragment;
import com.fenrara.main.fragments.PatientsFragment;
import com.fenrara.main.fragments.PromoFragment;
import com.fenrara.main.fragments.ServicesOptionsFragment;
import com.fenrara.main.fragments.SocialNetworksFragment;
import com.fenrara.main.fragments.UnderConstructionFragment;
import com.fenrara.model.Appointment;
import com.fenrara.service.fragment.ServiceOptionsFragment3;
import com.fenrara.service.fragment.TomographyFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Doctor home and the rules of its back button and notification counter. */
@RunWith(RobolectricTestRunner.class)
public class DoctorHomeTest {

    /**
     * The logged-in doctor, kept so the header's exam line can be compared with its exam count.
     */
    private Appointment doctor;

    @Before
    public void logIn() throws Exception {
        // Runs before each test, so every home opens with a saved session.
        doctor = ClinicTestSupport.loginDoctor();
    }

    /**
     * Text of the action view on the drawer's notification item, where the home writes the unread
     * count.
     */
    static String counter(MainActivityDoctor a) {
        return ((TextView) ((NavigationView) a.findViewById(R.id.nav_View)).getMenu()
                .findItem(R.id.menu_noti).getActionView()).getText().toString();
    }

    /**
     * Text of the badge inside the toolbar bell's action view, which shows the same count as the
     * drawer.
     */
    static String bell(MainActivityDoctor a) {
        TextView badge = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_noti)
                .getActionView().findViewById(R.id.menu_badge);
        return badge.getText().toString();
    }

    static int lockMode(MainActivityDoctor a) {
        // Only the START drawer is read; the tests expect it locked closed on inner screens and
        // unlocked on top-level ones.
        return ((DrawerLayout) a.findViewById(R.id.drawerLayout)).getDrawerLockMode(Gravity.START);
    }

    // Header, drawer items, bell badge, log out
    @Test
    public void homeHeaderDrawerBadgeAndLogOut() {
        // Set before the home opens so the count is read at start; the counter and the bell then
        // both show 3.
        sessionStore().setBadgeCount(3);
        MainActivityDoctor a = openDoctorHome();
        View header = ((NavigationView) a.findViewById(R.id.nav_View)).getHeaderView(0);
        assertEquals("Ana Pérez", ((TextView) header.findViewById(R.id.firstname)).getText().toString());
        assertEquals("ana.perez@example.com", ((TextView) header.findViewById(R.id.email)).getText().toString());
        // The header joins its label and the count with a line break.
        assertEquals("Examenes: \n" + doctor.getExamCount(), ((TextView) header.findViewById(R.id.NumExam)).getText().toString());
        assertEquals("3", counter(a));
        assertEquals("3", bell(a));

        // the social networks last: its page's loading dialog stays up under Robolectric
        int[] items = {R.id.menu_empresa, R.id.menu_mis_pacientes, R.id.menu_promo, R.id.menu_exam,
                R.id.menu_buy, R.id.menu_noti, R.id.menu_redes};
        // items, screens and titles are parallel arrays: entry i of each belongs to the same
        // drawer item, so they must keep the same order and length.
        Class<?>[] screens = {CompanyAboutFragment.class, PatientsFragment.class, PromoFragment.class,
                PatientSearchFragment.class, UnderConstructionFragment.class, NotificationsFragment.class, SocialNetworksFragment.class};
        int[] titles = {R.string.nav_empresa, R.string.nav_pacientes, R.string.nav_promo, R.string.nav_examen,
                R.string.nav_buy, R.string.nav_noti, R.string.nav_redes};
        // For each item: select it, then check the fragment class and the action bar title before
        // moving on.
        for (int i = 0; i < items.length; i++) {
            selectDrawerItem(a, items[i]);
            assertEquals(screens[i], shownFragment(a).getClass());
            assertEquals(a.getString(titles[i]), actionBarTitle(a));
            if (items[i] != R.id.menu_redes) {
                assertTrue(waitUntilLoadingDialogsClosed());
            }
        }
        // only the last tapped item shows as the current one
        for (int item : items) {
            // After the loop only menu_redes is checked; every other item must report false.
            assertEquals(item == R.id.menu_redes, ((NavigationView) a.findViewById(R.id.nav_View)).getMenu().findItem(item).isChecked());
        }
        // the notification list cleared the count
        assertEquals("0", counter(a));

        // Log out starts the launch screen; the intent is read from the application's shadow.
        selectDrawerItem(a, R.id.menu_logout);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The session is cleared, so the next launch finds no logged-in user.
        assertFalse(sessionStore().isLoggedIn());
        assertNull(sessionStore().getUser());
        assertTrue(a.isFinishing());
    }

    // WhatsApp contact from the home
    @Test
    public void contactButtonOpensTheGroupLink() {
        MainActivityDoctor a = openDoctorHome();
        clickInShownFragment(a, R.id.contactWh);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The button opens a view intent for a fixed group address, not a screen of the app.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://chat.whatsapp.com/GROUP_INVITE_CODE", next.getDataString());
    }

    /** Text of the Snackbar now showing, after letting its animations run. */
    static String snackbar(MainActivityDoctor a) {
        // One second of simulated time lets the show animation and pending posts run before the
        // view is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TextView text = null;
        ViewGroup coordinator = a.findViewById(R.id.coordinatorlayout);
        // The last match wins, so if an earlier Snackbar is still attached the newest one's text
        // is returned; null when none is shown.
        for (int i = 0; i < coordinator.getChildCount(); i++) {
            TextView t = coordinator.getChildAt(i).findViewById(R.id.snackbar_text);
            if (t != null) {
                text = t;
            }
        }
        return text == null ? null : text.getText().toString();
    }

    static void network(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi type, subtype 0, available, with matching detailed state and state.
        NetworkInfo info = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // The active network is set before the broadcast, so a receiver that reads it on
        // CONNECTIVITY_ACTION sees the new state.
        shadowOf(cm).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // Network state at start and on every change
    @Test
    public void networkStateShownAtStartAndOnEveryChange() {
        MainActivityDoctor a = openDoctorHome();
        // The state is shown at start too, before the test sends any broadcast.
        assertEquals("Conectado a Internet", snackbar(a));
        network(false);
        assertEquals("Sin conexión a Internet", snackbar(a));
        network(true);
        assertEquals("Conectado a Internet", snackbar(a));
    }

    static MainActivityDoctor openWithout(String... denied) {
        // Grants everything the home asks for, then denies only the given ones, so the home
        // requests just those.
        grantDoctorHomePermissions();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(denied);
        return openDoctorHome();
    }

    // Runtime permissions (one missing at a time: see grantDoctorHomePermissions)
    @Test
    public void permissionGrantedToastsCameraOrStorageDeniedCloses() {
        // Each case opens a new home and answers its last request through
        // onRequestPermissionsResult with the recorded request code, first granted and then
        // denied, so both branches run on the same activity.
        int ok = PackageManager.PERMISSION_GRANTED, no = PackageManager.PERMISSION_DENIED;
        MainActivityDoctor a = openWithout(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {ok});
        assertEquals("Permiso aceptado", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {no});
        assertEquals("Permiso denegado", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // storage asks for read and write; both must be granted
        MainActivityDoctor b = openWithout(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        asked = shadowOf(b).getLastRequestedPermission();
        // Both storage permissions are requested together even though only write was denied.
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                asked.requestedPermissions);
        b.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {ok, ok});
        assertEquals("Permiso aceptado", ShadowToast.getTextOfLatestToast());
        assertFalse(b.isFinishing());
        // A single denied entry in the results counts as a denial of the whole request.
        b.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {ok, no});
        assertEquals("Permiso denegado", ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());

        // location is asked too, but a denial does not close the screen
        MainActivityDoctor c = openWithout(Manifest.permission.ACCESS_FINE_LOCATION);
        asked = shadowOf(c).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // Location denied: the home stays open.
        c.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {no});
        assertFalse(c.isFinishing());

        // first start with nothing granted: the requests made while another is pending come back
        // empty, which is no denial
        MainActivityDoctor d = openWithout(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        // Runs the queued requests; their empty results must not finish the home.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isFinishing());
    }

    // Back sets title and drawer by the tag of the screen it returns to
    @Test
    public void backRestoresTitleAndDrawerByScreenTag() {
        MainActivityDoctor a = openDoctorHome();
        // The exam button opens the patient search; typing a cédula filters a list that fills
        // asynchronously, hence the wait for at least one row.
        clickInShownFragment(a, R.id.btn_exam);
        TextView search = shownFragment(a).getView().findViewById(R.id.search);
        search.setText("1700000003");
        ListView list = shownFragment(a).getView().findViewById(R.id.listPaciente);
        assertTrue(ClinicTestSupport.waitUntil(() -> list.getAdapter().getCount() >= 1, 15000));
        // Row 0 is the first match for 1700000003.
        tapRow(list, 0);
        assertEquals(ServicesOptionsFragment.class, shownFragment(a).getClass());
        clickInShownFragment(a, R.id.btn_opcion1);
        assertEquals(ServiceOptionsFragment3.class, shownFragment(a).getClass());
        clickInShownFragment(a, R.id.btn_opcion3);
        assertEquals(TomographyFragment.class, shownFragment(a).getClass());
        // Three levels down: the services menu, option 1's submenu, then its option 3, titled
        // opcion1_nv2_3.
        assertEquals(a.getString(R.string.opcion1_nv2_3), actionBarTitle(a));

        // Each Back is checked by the tag of the fragment it returns to, ServExpl, then ServMain,
        // then ExamMain, and the title and lock mode follow that tag.
        a.onBackPressed();
        assertEquals("ServExpl", shownFragment(a).getTag());
        assertEquals(a.getString(R.string.opcion1_nv1), actionBarTitle(a));
        a.onBackPressed();
        assertEquals("ServMain", shownFragment(a).getTag());
        assertEquals(a.getString(R.string.nav_orden), actionBarTitle(a));
        // ServMain keeps the drawer locked closed; ExamMain, the search screen, unlocks it.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lockMode(a));
        a.onBackPressed();
        assertEquals("ExamMain", shownFragment(a).getTag());
        assertEquals(a.getString(R.string.nav_orden), actionBarTitle(a));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lockMode(a));

        // the toolbar's "Inicio" goes home; from there a patient's exams lock the drawer, Back unlocks it
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_home, 0);
        // idle lets the main looper finish the home action's fragment change before the shown
        // fragment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MainDoc", shownFragment(a).getTag());
        assertEquals(a.getString(R.string.app_name), actionBarTitle(a));
        clickInShownFragment(a, R.id.btn_paciente);
        ListView patients = shownFragment(a).getView().findViewById(R.id.listPacientes);
        // Waits for at least two patients, then finds the row by the name in item_user_nombre
        // rather than by position.
        assertTrue(ClinicTestSupport.waitUntil(() -> patients.getAdapter().getCount() >= 2, 15000));
        tapRow(patients, findRow(patients, R.id.item_user_nombre, "Luis Mora"));
        // A patient's exams screen locks the drawer.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lockMode(a));
        assertTrue(waitUntilLoadingDialogsClosed());
        // Back returns to the "Paciente"-tagged list, which unlocks the drawer and restores its
        // title.
        a.onBackPressed();
        assertEquals("Paciente", shownFragment(a).getTag());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lockMode(a));
        assertEquals(a.getString(R.string.nav_pacientes), actionBarTitle(a));
        assertTrue(waitUntilLoadingDialogsClosed());
    }

    // With no view focused (a finger on a button), the drawer, Back and "Inicio" work; Back
    // from a buy item to its untagged buy screen keeps that screen's title and locked drawer
    @Test
    public void drawerAndBackWithNoFocusedView() {
        // Built directly rather than through openDoctorHome, and the missing focus is asserted
        // first, since this test covers the case where no view holds focus.
        MainActivityDoctor a = Robolectric.buildActivity(MainActivityDoctor.class).setup().get();
        assertNull(a.getCurrentFocus());
        ((DrawerLayout) a.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START, false);
        // The drawer was opened without animation just before, so it is already open when the item
        // is selected.
        selectDrawerItem(a, R.id.menu_buy);
        // btn_opcion2 in the buy menu opens the guided-box screen, and btn_opcion1 there opens one
        // of its items.
        clickInShownFragment(a, R.id.btn_opcion2);
        clickInShownFragment(a, R.id.btn_opcion1);
        a.onBackPressed();
        assertEquals(BuyGuidedBoxFragment.class, shownFragment(a).getClass());
        // BuyGuidedBoxFragment has no tag, yet Back keeps its title extra_2 and the locked drawer
        // instead of resetting them.
        assertEquals(a.getString(R.string.extra_2), actionBarTitle(a));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lockMode(a));
        a.onBackPressed();
        // One more Back reaches the buy menu: title_buy and an unlocked drawer.
        assertEquals(UnderConstructionFragment.class, shownFragment(a).getClass());
        assertEquals(a.getString(R.string.title_buy), actionBarTitle(a));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lockMode(a));
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_home, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MainDoc", shownFragment(a).getTag());
    }

    // A push tap's screen opens once; coming back to the home keeps the screen picked since
    @Test
    public void launchActionOpensItsScreenOnce() {
        // A push tap arrives as an intent whose action picks the screen; "PROMO" opens the
        // promotions fragment.
        Intent promo = new Intent(RuntimeEnvironment.getApplication(), MainActivityDoctor.class).setAction("PROMO");
        ActivityController<MainActivityDoctor> home = Robolectric.buildActivity(MainActivityDoctor.class, promo).setup();
        assertEquals(PromoFragment.class, shownFragment(home.get()).getClass());
        assertTrue(waitUntilLoadingDialogsClosed());
        selectDrawerItem(home.get(), R.id.menu_empresa);
        // The full pause-to-resume cycle runs onRestart and onResume again with the same intent;
        // the check after it shows the PROMO action is not applied a second time over the screen
        // picked in between.
        home.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CompanyAboutFragment.class, shownFragment(home.get()).getClass());
    }

    // The drawer's notification counter is capped
    @Test
    public void notificationCounterCappedAbove99() {
        // A new home is opened after each value, so it starts from the stored count.
        sessionStore().setBadgeCount(99);
        MainActivityDoctor a = openDoctorHome();
        assertEquals("99", counter(a));
        sessionStore().setBadgeCount(101);
        // 99 is shown as it is; 101 is shown as "99+".
        assertEquals("99+", counter(openDoctorHome()));
    }
}
