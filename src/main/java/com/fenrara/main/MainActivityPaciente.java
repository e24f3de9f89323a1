/*
 * Hosts the patient's main screen: a toolbar, a navigation drawer and one fragment container. The
 * container's content is swapped by drawer choices, by the PatientListener callbacks and by
 * push-notification intents. On create it starts GCM registration, and while resumed it listens
 * through LocalBroadcastManager, showing a toast for new notifications and promotions. Image and
 * file views lock the drawer, and onBackPressed and onBack unlock it again. Fragment tags carry
 * meaning: onBackPressed decides from the tag of the fragment left in the container whether to
 * re-enable the drawer.
 */
package com.fenrara.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.gcm.GcmIntentService;
import com.fenrara.listeners.PatientListener;
import com.fenrara.main.fragments2.CompanyAboutFragment;
import com.fenrara.main.fragments2.ExamImageFragment;
import com.fenrara.main.fragments2.ExamSearchFragment;
import com.fenrara.main.fragments2.FilesListFragment;
import com.fenrara.main.fragments2.NotificationFragment;
import com.fenrara.main.fragments2.PromoFragment;
import com.fenrara.main.fragments2.SocialNetworksFragment;
import com.fenrara.ui.PatientMainFragment;
import com.fenrara.util.NotificationHelper;
import com.fenrara.util.Studio3D;

public class MainActivityPaciente extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, PatientListener {

    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    /**
     * Stays null until onCreate installs the toolbar; setActionBarTitle checks for that.
     */
    private ActionBar actionBar = null;
    private FragmentManager fragmentManager;
    private InputMethodManager inputManager;
    private com.google.android.gms.analytics.Tracker tracker;
    private BroadcastReceiver pushReceiver;
    private NavigationView navigationView;
    private final String tag = MainActivityPaciente.class.getSimpleName();

    /**
     * Takes a string resource id, not text.
     */
    private void setActionBarTitle(int title) {
        if (actionBar != null) actionBar.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_paciente);
        // Orientation ignores the sensor here; showExamImage later forces landscape and onBack forces
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        fragmentManager = getSupportFragmentManager();

        // Adds the first fragment only on a fresh start; after recreation the fragment manager
        // restores the existing one, so a second copy is not stacked in the container.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.containerView, new PatientMainFragment(), "MainPac").commit();
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_p);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigationView = (NavigationView) findViewById(R.id.nav_View);
        // Drawer item taps go to onNavigationItemSelected.
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }

        // Obtain the shared Tracker instance.
        tracker = Studio3D.getInstance().getDefaultTracker();
        tracker.setScreenName("Pantalla principal - Paciente");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        // Hides the soft keyboard whenever the drawer opens, using the drawer's window token.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.nav_menu, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                inputManager.hideSoftInputFromWindow(drawerLayout.getWindowToken(), 0);
                super.onDrawerOpened(drawerView);
            }
        };

        // When the drawer indicator is disabled, a toolbar arrow tap comes here. onClick treats a
        // view with no id as that arrow and runs onBackPressed.
        drawerToggle.setToolbarNavigationClickListener(this);
        drawerLayout.addDrawerListener(drawerToggle);
        // Registered in onResume for three actions, but it only acts on "pushNotification"; the
        // others are received and ignored.
        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pushNotification")) {
                    handlePushIntent(intent);
                }
            }
        };

        startGcmService();
        // A tap on a push notification starts this screen with the push's action
        if (getIntent().getAction() != null) onNewIntent(getIntent());
    }

    /**
     * open screen according to item selected in navigation drawer
     */
    private void navigateToMenuItem(MenuItem item) {

        // The title is used three times: as the fragment tag, as the analytics screen suffix and
        // for the logging. For example, menu_paciente yields the tag "Mis Pacientes", which
        // onBackPressed recognises to re-enable the drawer.
        String title = null;
        Class<? extends Fragment> cls = null;
        int res = 0;
        boolean cerrarSesion = false;
        switch (item.getItemId()) {
            case R.id.menu_paciente:
                cls = ExamSearchFragment.class;
                title = "Mis Pacientes";
                res = R.string.nav_examenes;
                break;
            case R.id.menu_empresa:
                cls = CompanyAboutFragment.class;
                title = "Empresa";
                res = R.string.nav_empresa;
                break;
            case R.id.menu_redes:
                cls = SocialNetworksFragment.class;
                title = "Redes";
                res = R.string.nav_redes;
                break;
            case R.id.menu_promo:
                cls = PromoFragment.class;
                title = "Promociones";
                res = R.string.nav_promo;
                break;
            // Logout clears the stored session, starts MainActivity with CLEAR_TOP and NEW_TASK,
            // and finishes this screen. cerrarSesion makes the code skip the fragment swap below.
            case R.id.menu_logout:
                Studio3D.getInstance().getSessionStore().clearSession();
                cerrarSesion = true;
                Intent intent = new Intent(MainActivityPaciente.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            default:

                break;
        }

        if (!cerrarSesion) {
            setActionBarTitle(res);
            tracker.setScreenName("Paciente - " + title);
            tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

            try {
                // newInstance needs a public no-argument constructor. Any reflection or
                // transaction exception is printed and the container is left unchanged.
                Fragment fragment = cls !=null ? cls.newInstance() : null;
                // Not added to the back stack, so the drawer's screen replaces the content
                // outright.
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .replace(R.id.containerView, fragment, title).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //disable or enable drawer
    private void setDrawerEnabled(boolean enabled) {
        // When enabled, the hamburger icon returns and swiping is unlocked. When disabled, a white
        // back arrow replaces it and the drawer is locked closed, so a swipe cannot open it.
        if (enabled) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerToggle.setDrawerIndicatorEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_arrow_back_white);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * begin cloud message service for this client
     */
    private void startGcmService() {
        // Passes "register" under the "key" extra to GcmIntentService.
        Intent intent = new Intent(this, GcmIntentService.class);
        intent.putExtra("key", "register");
        startService(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer state once the activity's state has been restored.
        drawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // The parent handling runs first, so the fragment read below is whatever sits in the
        // container afterwards. The drawer is re-enabled only when its name is "ExamMain" or
        // "Promo", or the drawer's "Mis Pacientes" or "Promociones"; the images' landscape ends.
        super.onBackPressed();
        // Every back press returns to portrait, which undoes the landscape forced by
        // showExamImage.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        int id = R.id.containerView;
        Fragment fragment = fragmentManager.findFragmentById(id);
        String name = fragment.getTag();

        switch (name) {
            case "ExamMain":
            case "Mis Pacientes":
                setDrawerEnabled(true);
                break;
            case "Promo":
            case "Promociones":
                setDrawerEnabled(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case View.NO_ID:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register for registration, new message and promotion broadcasts
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter("registrationComplete"));

        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter("pushNotification"));

        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter("PROMO"));

        // Called on every resume.
        NotificationHelper.clearNotifications();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A single unregister call removes the receiver for all three filters added in onResume,
        // so broadcasts are only handled while this screen is in the foreground.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
    }

    /**
     * The type extra defaults to -1. Type 1 toasts a notification, type 2 toasts a promotion, and
     * any other value, including a missing extra, shows nothing.
     */
    private void handlePushIntent(Intent intent) {

        String title = intent.getStringExtra("title");

        final int type = intent.getIntExtra("type",-1);

        if (type==1) {
            Toast.makeText(getApplicationContext(), "Nueva Notificación: " + title, Toast.LENGTH_LONG).show();

        } else if (type==2) {
            Toast.makeText(getApplicationContext(), "Nueva Promoción: " + title, Toast.LENGTH_LONG).show();

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("inicio", String.valueOf(intent));

        // A "PROMO" action opens PromoFragment tagged "Promo". A "notification" action opens
        // NotificationFragment with the intent's "title" extra. onCreate also routes the launching
        // intent here.
        if (intent.getAction().equals("PROMO")) {
            openScreen(1, "Promo");
        } else if (intent.getAction().equals("notification")) {

            Bundle bundle = intent.getExtras();
            String title = bundle.getString("title");
            showNotification(title);

        }
    }

    /**
     * Position 1 selects promotions and position 2 exam search; TAG becomes the fragment tag. The
     * four animations also cover the pop direction.
     */
    @Override
    public void openScreen(int position, String TAG) {

        Class<? extends Fragment> cls = null;
        int res = 0;

        switch (position) {
            case 1:
                cls = PromoFragment.class;
                res = R.string.nav_promo;
                break;
            case 2:
                cls = ExamSearchFragment.class;
                res = R.string.nav_examenes;
                break;
        }
        setActionBarTitle(res);

        try {
            Fragment fragment = cls!=null ? cls.newInstance() : null;
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_out, R.anim.fade_in)
                    .replace(R.id.containerView, fragment, TAG).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPromoImage(String folder) {
        // Locks the drawer and pushes the image onto the back stack under "Promo". When it is
        // popped, the promo fragment tagged "Promo" or "Promociones" returns to the container, and
        // onBackPressed re-enables the drawer.
        setDrawerEnabled(false);
        Fragment fragment = ExamImageFragment.newInstance(folder);

        try {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.containerView, fragment, "imgPromo").addToBackStack("Promo").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showExamImage(String folder) {
        // Forces landscape for the image; onBackPressed and onBack switch back to portrait. Unlike
        // showPromoImage, this does not lock the drawer.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Fragment fragment = ExamImageFragment.newInstance(folder);

        try {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.containerView, fragment, "Folder1").addToBackStack("ListFecha").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The keyboard is hidden and the drawer locked before the file list is shown. This uses the
     * same "Folder1" tag as showExamImage.
     */
    @Override
    public void openExamFiles(String folder) {

        // The fragment is created before the keyboard is hidden and the drawer is locked; the
        // transaction follows.
        Fragment fileFragment = FilesListFragment.newInstance(folder);
        inputManager.hideSoftInputFromWindow(drawerLayout.getWindowToken(), 0);
        setDrawerEnabled(false);

        try {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.containerView, fileFragment, "Folder1").addToBackStack("ListFecha").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-enables the drawer and replaces the content without a back-stack entry, tagging it
     * "Noti".
     */
    public void showNotification(String issue) {

        setDrawerEnabled(true);

        Fragment fileFragment = NotificationFragment.newInstance(issue);
        try {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.containerView, fileFragment, "Noti").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Marks the item and closes the drawer before the content is swapped.
        menuItem.setChecked(true);
        drawerLayout.closeDrawers();
        navigateToMenuItem(menuItem);
        return true;
    }

    @Override
    public void onBack() {
        // Resets everything the detail screens changed: title, orientation, drawer state and
        // keyboard. It then empties the back stack and loads a fresh PatientMainFragment.
        setActionBarTitle(R.string.app_name);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setDrawerEnabled(true);

        inputManager.hideSoftInputFromWindow(drawerLayout.getWindowToken(), 0);

        // pop the whole back stack (inclusive)
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        tracker.setScreenName("Inicio Paciente - " + getResources().getString(R.string.app_name));
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        //Load main screen
        Fragment fragment = new PatientMainFragment();
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.containerView, fragment, "MainPaciente").commit();
        inputManager.hideSoftInputFromWindow(drawerLayout.getWindowToken(), 0);
    }

}
