/*
 * Hosts the doctor's side of the app in one activity, where every screen is a fragment swapped
 * into R.id.containerView. Drawer items, toolbar actions, push intents and callbacks from
 * fragments (through MainActionListener and DataListener) all end in a fragment transaction. Each
 * transaction is paired with a toolbar title, a drawer state (unlocked, or locked with a back
 * arrow) and an analytics screen view. onBackPressed then reads the tag of whichever fragment is
 * left and restores the title and drawer state to match. User data comes from the session store
 * held by the Studio3D singleton. onCreate must finish before the other methods run, because they
 * use the views, tracker and action bar it assigns.
 */
package com.fenrara.main;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.ConnectionListener;
import com.fenrara.listeners.DataListener;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.model.Appointment;
import com.fenrara.registration.PatientRegistrationFragment;
import com.fenrara.service.fragment.MapServiceFragment;
import com.fenrara.service.fragment.ServMapSelectFragment;
import com.fenrara.service.fragment.ServMaxiloFragment;
import com.fenrara.service.fragment.OrthoAlignerFragment;
import com.fenrara.service.fragment.ServiceOptionsFragment2;
import com.fenrara.service.fragment.TomographyFragment;
import com.fenrara.service.fragment.ServiceDetailFragment;
import com.fenrara.service.fragment.ServiceOptionsFragment;
import com.fenrara.service.fragment.OrthoAnatomodelFragment;
import com.fenrara.service.fragment.AtmFragment;
import com.fenrara.service.fragment.BiomodelFragment;
import com.fenrara.service.fragment.SurgeryOptionsFragment;
import com.fenrara.service.fragment.ServiceOptionsFragment3;
import com.fenrara.service.fragment.ImplantFragment;
import com.fenrara.service.fragment.ImplantoServiceFragment;
import com.fenrara.service.fragment.ServMaxiloBioFragment;
import com.fenrara.service.fragment.OrtognaticaServiceFragment;
import com.fenrara.fragments.BuyAlignersFragment;
import com.fenrara.fragments.BuyCdFragment;
import com.fenrara.fragments.BuyGuidedBoxFragment;
import com.fenrara.fragments.BuyScannerFragment;
import com.fenrara.fragments.BuyTechnicianFragment;
import com.fenrara.fragments.BuyUniversalFragment;
import com.fenrara.exams.PatientListFragment;
import com.fenrara.exams.ExamFilesFragment;
import com.fenrara.exams.ExamImageFragment;
import com.fenrara.gcm.GcmIntentService;
import com.fenrara.gcm.UserIntentService;
import com.fenrara.main.fragments.CompanyAboutFragment;
import com.fenrara.main.fragments.NotificationFragment;
import com.fenrara.main.fragments.NotificationsFragment;
import com.fenrara.main.fragments.PatientSearchFragment;
import com.fenrara.main.fragments.PatientsFragment;
import com.fenrara.main.fragments.PromoFragment;
import com.fenrara.main.fragments.ServicesOptionsFragment;
import com.fenrara.main.fragments.SocialNetworksFragment;
import com.fenrara.main.fragments.UnderConstructionFragment;
import com.fenrara.ui.DoctorMainFragment;
import com.fenrara.util.AppUtils;
import com.fenrara.util.NotificationHelper;
import com.fenrara.util.Studio3D;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Fragments reach this activity through MainActionListener and DataListener to move between
 * screens. ConnectionListener receives network changes once onResume registers this activity with
 * Studio3D.
 */
public class MainActivityDoctor extends android.support.v7.app.AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
        ConnectionListener, MainActionListener, DataListener {

    private final String logTag = MainActivityDoctor.class.getSimpleName();
    private DrawerLayout drawerLayout;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    /**
     * The action view of the drawer's notifications item. refreshNotificationBadge writes the
     * capped unread count into it, so it must be assigned before the first refresh.
     */
    private TextView notificationBadge;
    /**
     * The header inflated into the NavigationView. updateNavHeader finds the name, email and
     * exam-count TextViews inside it.
     */
    private View navHeader;
    private InputMethodManager inputMethodManager;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Checks connectivity once in updateNetworkState and shows the state on coordinatorLayout,
     * both there and in onStateChanged.
     */
    private AppUtils networkMonitor;
    /**
     * Kept on the activity so it survives recreation: onSaveInstanceState writes it out and
     * onRestoreInstanceState reads it back. Fragments reach it through the public setter and
     * getter.
     */
    private Uri capturedImageUri = null;
    /**
     * An int shared with fragments through setOptionPhoto and getOptionPhoto. The value 0 is the
     * unset state and is not written to the saved bundle.
     */
    private int optionPhoto = 0;

    /**
     * These request codes let onRequestPermissionsResult tell the answers apart. Only the camera
     * and storage codes have their own branch there; the location code falls to super.
     */
    private static final int cameraRequestCode = 0;
    private static final int storageRequestCode = 1;
    private static final int locationRequestCode = 2;

    private static final String[] cameraPermissions =
            new String[]{Manifest.permission.CAMERA};
    /**
     * Read and write storage are requested together. onRequestPermissionsResult expects two
     * results in this order and needs both granted.
     */
    private static final String[] storagePermissions =
            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] locationPermissions =
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Null until onCreate fills it. setToolbarTitle checks for null but setDrawerEnabled does not,
     * so setDrawerEnabled must not run before onCreate.
     */
    private android.support.v7.app.ActionBar actionBar = null;
    /**
     * Created in onCreate with this activity as its context; onSaved dismisses it before
     * navigating.
     */
    private ProgressDialog progressDialog;
    /**
     * The analytics tracker. Every navigation sets the screen name first and then sends a screen
     * view, since the view is recorded under whatever name is set at send time.
     */
    private com.google.android.gms.analytics.Tracker tracker;
    /**
     * One receiver registered for four local broadcast actions in onResume and removed from all of
     * them by a single unregister in onPause.
     */
    private BroadcastReceiver receiver;
    /**
     * The support fragment manager. Every transaction in this class targets R.id.containerView, so
     * the newest replace or add there is the fragment on screen.
     */
    private FragmentManager fragmentManager;

    //callback que recibe la seleccion del item del menu
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Marks the item so the drawer shows it as the current section.
        menuItem.setChecked(true);
        // Hides the soft keyboard before the drawer closes, so a text field focused on the
        // previous screen does not leave the keyboard over the new one.
        inputMethodManager.hideSoftInputFromWindow(drawerLayout.getWindowToken(),
                0);
        drawerLayout.closeDrawers();
        //se maneja el callback del menu lateral
        showSection(menuItem);

        return true;
    }
    //se envia el mensaje de estado de la red
    @Override
    public void onStateChanged(boolean isConnected) {
        networkMonitor.showNetworkState(coordinatorLayout, isConnected);
    }

    //se cambia el titulo del action bar por el del item seleccionado del menu
    //se envia el fragment seleccionado
    private void showSection(MenuItem menuItem)  {
        String fragmentTag = null;
        Fragment fragment = null;
        Class fragmentClass = null;
        // When true, the title, analytics and fragment steps after the switch are skipped, because
        // the activity is finishing.
        Boolean logout = false;
        int titleId = 0;
        // Maps the item to a fragment class, a fragment tag and a title resource. The tag matters
        // later: onBackPressed switches on it, for example "Promo" or "Noti" to unlock the drawer,
        // or "ExamMain" to set the nav_orden title.
        switch (menuItem.getItemId()) {
            case R.id.menu_empresa:
                fragmentClass = CompanyAboutFragment.class;
                fragmentTag = "Empresa";
                titleId = R.string.nav_empresa;
                Log.i("section", "EMPRESA");
                break;
            case R.id.menu_mis_pacientes:
                fragmentClass = PatientsFragment.class;
                fragmentTag = "pacientes";
                titleId = R.string.nav_pacientes;
                Log.i("section", "MIS PACIENTES");
                break;
            case R.id.menu_redes:
                fragmentClass = SocialNetworksFragment.class;
                fragmentTag = "Redes";
                titleId = R.string.nav_redes;
                Log.i("section", "REDES");
                break;
            case R.id.menu_promo:
                fragmentClass = PromoFragment.class;
                fragmentTag = "Promo";
                titleId = R.string.nav_promo;
                Log.i("section", "PROMOCIONES");
                break;
            case R.id.menu_exam:
                fragmentClass = PatientSearchFragment.class;
                fragmentTag = "ExamMain";
                titleId = R.string.nav_examen;
                Log.i("section", "EXAMEN");
                break;
            case R.id.menu_buy:
                fragmentClass = UnderConstructionFragment.class;
                fragmentTag = "Buy";
                titleId = R.string.nav_buy;
                Log.i("section", "Comprar");
                break;
            case R.id.menu_noti:
                fragmentClass = NotificationsFragment.class;
                fragmentTag = "Noti";
                titleId = R.string.nav_noti;
                Log.i("section", "Notificacion");
                break;
            case R.id.menu_logout:
                // The session is cleared before MainActivity starts, so the next screen finds no
                // stored user.
                Studio3D.getInstance().getSessionStore().clearSession();
                logout = true;
                Intent mainIntent = new Intent(this, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                // above it; finish() then removes this one as well.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
                this.finish();
                break;
            default:
                break;
        }
        if (!logout) {

            setToolbarTitle(titleId);
            // The screen name is built from the title string. For example, menu_promo gives "Menu
            // Lateral: " followed by the text of nav_promo.
            tracker.setScreenName("Menu Lateral: " + getResources().getString(titleId));
            tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
            try {
                // Reflection needs a public no-argument constructor on the fragment class; any
                // exception it throws is caught below.
                fragment = (fragmentClass != null ?
                        (Fragment) fragmentClass.newInstance() : null);
                // Drawer sections replace the container without being added to the back stack, so
                // back does not return to the previous section through this transaction.
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .replace(R.id.containerView, fragment, fragmentTag)
                        .commit();
                Log.i("fragment", fragmentClass.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //true: se habilita el drawer menu; false: se bloquea y se muestra la flecha de regreso
    private void setDrawerEnabled(boolean enableDrawer) {
        // Enabling the indicator hands the navigation icon back to the toggle, so the hamburger
        // replaces the back arrow set in the else branch.
        if (enableDrawer) {
            // drawer habilitado
            drawerToggle.setDrawerIndicatorEnabled(true);
            // Unlocked, the drawer can be swiped open. Locked closed, it stays shut while the back
            // arrow stands in for the toggle.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            // drawer bloqueado
            drawerToggle.setDrawerIndicatorEnabled(false);
            // With the indicator disabled, the toggle forwards navigation-icon clicks to the
            // listener set in onCreate, which is this activity's onClick, and onClick turns them
            // into onBackPressed.
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_arrow_back_white);
            // LOCK_MODE_LOCKED_CLOSED also blocks the edge swipe, so a locked screen can only be
            // left through the arrow or the back key.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }
    //se muestra la notificacion y se filtra para mostrar mensajes o promociones
    //recibe el nombre de la notificacion y el id del tipo de notificacion
    private void showPushNotification(Intent intent) {
        Log.i(logTag,"Notificacion dentro");
        String message = intent.getStringExtra("title");
        // A missing "type" extra reads as -1. Only 1 (shown as a notification) and 2 (shown as a
        // promotion) produce a toast; any other value shows nothing.
        int type = intent.getIntExtra("type",-1);

        if (type == 1)
            Toast.makeText(getApplicationContext(), "Nueva Notificación: "
                    + message, Toast.LENGTH_LONG).show();
        else if(type == 2) {
            Toast.makeText(getApplicationContext(), "Nueva Promoción: "
                    + message, Toast.LENGTH_LONG).show();
        }
    }
    //Se recibe el identificador del string y se envia a la toolbar
    private void setToolbarTitle(int text) {
        // Title ids are string resources. Callers pass the title of the screen being opened, and a
        // null actionBar before onCreate makes the call do nothing.
        if (actionBar != null)
            actionBar.setTitle(text);
    }

    //se actualiza el header de la navegacion para agregar el nombre del usuario y email
    private void updateNavHeader() {
        // The logged-in user is kept in the session store as an Appointment; its name and email
        // fill the header.
        Appointment selectedMember =
                Studio3D.getInstance().getSessionStore().getUser();
        TextView firstname =
                (TextView) navHeader.findViewById(R.id.firstname);

        TextView email = (TextView) navHeader.findViewById(R.id.email);
        TextView xres = (TextView) navHeader.findViewById(R.id.NumExam);
        firstname.setText(selectedMember.getName());
        email.setText(selectedMember.getEmail());
        // %d needs an integral count. For example, 5 gives "Examenes: " and "5" on two lines
        // because of the embedded \n.
        xres.setText(String.format("Examenes: \n%d",
                Studio3D.getInstance().getSessionStore().getNumExam()));
    }


    @Override
    public void onClick(View view) {
        // Any clicked view without an id acts as back.
        int id = view.getId();
        // Only views without an id have an effect here; clicks on views with ids fall through.
        switch (id) {
            case View.NO_ID:
                onBackPressed();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_doctor);
        // NOSENSOR fixes the orientation at creation. Later screens switch between landscape and
        // portrait explicitly, and onBackPressed and goBack return to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        inputMethodManager =
                (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        fragmentManager = getSupportFragmentManager();
        // On a fresh start the home fragment is added under tag "MainDoc". After recreation the
        // fragment manager restores the container itself, and adding again would stack a second
        // home fragment.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.containerView,
                            new DoctorMainFragment(),
                            "MainDoc")
                    .commit();
        }
        // Must come before updateNetworkState, which uses both networkMonitor and
        // coordinatorLayout.
        networkMonitor = new AppUtils(getApplicationContext());
        drawerLayout =
                (DrawerLayout) findViewById(R.id.drawerLayout);
        NavigationView navigationView =
                (NavigationView) findViewById(R.id.nav_View);
        coordinatorLayout =
                (CoordinatorLayout) findViewById(R.id.coordinatorlayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar's action bar only after setSupportActionBar, so
        // this order fills the actionBar field that the title and drawer methods use.
        actionBar = getSupportActionBar();
        progressDialog = new ProgressDialog(this);

        // The header is inflated before updateNavHeader, which looks up its views.
        navHeader = navigationView.inflateHeaderView(R.layout.nav_header);
        // Needs a logged-in user in the session store, because the returned user's fields are read
        // directly.
        updateNavHeader();
        updateNetworkState();

        navigationView.setNavigationItemSelectedListener(this);

        // Every navigation method sends screen views, so the tracker must be set before any of
        // them can run.
        tracker = Studio3D.getInstance().getDefaultTracker();

        // Links the toolbar's navigation icon to the drawer. The two string resources are the open
        // and close descriptions the toggle passes for accessibility.
        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.nav_menu,
                R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {

                // Hides the keyboard whenever the drawer opens; calling super keeps the toggle's
                // own open handling.
                inputMethodManager.hideSoftInputFromWindow(drawerLayout.getWindowToken(),
                        0);
                super.onDrawerOpened(drawerView);
            }
        };
        // se registra en el log el hash de la firma de la aplicacion
        try {
            // Reads the signing certificates of the "com.fenrara" package. GET_SIGNATURES fills
            // the signatures array that the loop walks.
            for (Signature signature : getPackageManager().getPackageInfo(
                    "com.fenrara",
                    PackageManager.GET_SIGNATURES).signatures) {
                // "SHA" selects SHA-1. Its 20-byte digest encodes to 28 Base64 characters, and
                // Base64.DEFAULT adds a line break at the end.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException  | NoSuchAlgorithmException e) {

        }

        // Only matters while the indicator is disabled; the toggle then sends navigation-icon
        // clicks to onClick.
        drawerToggle.setToolbarNavigationClickListener(this);
        // Without this listener the toggle would not see drawer events, and neither the indicator
        // sync nor the overridden onDrawerOpened would run.
        drawerLayout.addDrawerListener(drawerToggle);

        // Receiving the new notification
        receiver = new BroadcastReceiver() {
            // Acts only on the three action strings compared below. Other actions registered in
            // onResume reach this method but match no branch.
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    Log.i("registration", "register");
                } else if (intent.getAction().equals("sentTokenToServer")) {
                    Log.e(logTag, "GCM registration id is sent to our server");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    showPushNotification(intent);
                }
            }
        };
        // The badge must be found before refreshNotificationBadge() below, which writes into it.
        notificationBadge =
                (TextView) android.support.v4.view.MenuItemCompat.getActionView(navigationView.getMenu().
                        findItem(R.id.menu_noti));
        // Fills the drawer badge with the stored count as soon as the badge view exists.
        refreshNotificationBadge();

        // Forces onPrepareOptionsMenu to run, so the toolbar bell badge shows the same count.
        invalidateOptionsMenu();

        // Both calls start background services: GcmIntentService with key "register", and
        // UserIntentService with the session's user id.
        registerGcm();
        sendUserId();

        // Each request checks its own permission first. Below API 23 nothing is requested, because
        // permissions are granted at install.
        requestStoragePermissionIfNeeded();
        requestCameraPermissionIfNeeded();
        requestLocationPermissionIfNeeded();
    }

    private void registerGcm() {
        Intent intent =
                new Intent(this, GcmIntentService.class);
        // The "key" extra tells GcmIntentService which action to perform; here it asks for
        // registration.
        intent.putExtra("key", "register");
        startService(intent);
    }

    private void sendUserId() {

        Intent intent1 =
                new Intent(this, UserIntentService.class);
        // The id is read from the session store at start time, so a user must already be logged
        // in.
        intent1.putExtra("id",
                Studio3D.getInstance().getSessionStore().getUserId());
        startService(intent1);
    }

    /**
     * The drawer stays enabled and the list is not put on the back stack. showNotificationDetail
     * opens a single notification under the back stack name "Notificaciones".
     */
    private void showNotifications() {
        // The notification list is a top-level screen, so the hamburger and swipe are restored
        // even when it is reached from a locked screen.
        setDrawerEnabled(true);
        tracker.setScreenName("Menu Lateral: Notificaciones");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        try {
            // A class literal is never null, so the fragment is always created by reflection here.
            Fragment fragment = (NotificationsFragment.class != null ?
                    (Fragment) NotificationsFragment.class.newInstance() : null);
            // Replaced under tag "Notificaciones" without a back-stack entry; back from here
            // leaves whatever stack earlier screens built.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                    .replace(R.id.containerView, fragment, "Notificaciones")
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //se cargan los servicios del paciente recien registrado
    private void showServicesForNewPatient() {
        // Reached from onSaved(0). The title is set to the registration string while the
        // fragment placed is ServicesOptionsFragment under tag "ServMain".
        setToolbarTitle(R.string.nav_registro);
        // Hides the keyboard the registration form may have left open.
        inputMethodManager.hideSoftInputFromWindow(drawerLayout.getWindowToken(),
                0);
        tracker.setScreenName("Pantalla - Registro de Pacientes");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        try {
            ServicesOptionsFragment fragment = new ServicesOptionsFragment();
            // Pops every entry down to and including the one named "ExamMain"; if no entry has
            // that name, nothing is popped. The pop is queued before the commit below, so it runs
            // first.
            fragmentManager.popBackStack("ExamMain", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // The four animations are enter, exit, pop-enter and pop-exit, so a later pop slides
            // the other way.
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.containerView, fragment, "ServMain").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateNetworkState() {
        // A one-time check at startup; later changes arrive through onStateChanged.
        boolean isConnected = networkMonitor.isConnected();
        networkMonitor.showNetworkState(coordinatorLayout, isConnected);
    }

    private void requestCameraPermissionIfNeeded() {
        // Runtime permissions exist from API 23 (M); older versions skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission((Context) this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
            }
        }
    }

    private void requestStoragePermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission((Context) this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            }
        }
    }

    private void requestLocationPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission((Context) this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
            }
        }
    }
    /**
     * Solicita el permiso de camara al usuario.
     */
    private void requestCameraPermission() {
        Log.i(logTag,"CAMERA permission has NOT been " +
                "granted. Requesting permission.");

        // True when the user denied before without choosing not to be asked again. In that case an
        // indefinite Snackbar explains the need first, and its OK action sends the request.
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            Snackbar.make(coordinatorLayout, R.string.permission_camera,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // MainActivityDoctor.this is needed because inside the anonymous
                            // listener, this refers to the listener.
                            android.support.v4.app.ActivityCompat.requestPermissions(MainActivityDoctor.this,
                                    cameraPermissions, cameraRequestCode);
                        }
                    })
                    .show();
        }
        else{
            // Same content as cameraPermissions, with the same request code, so the answer reaches
            // the camera branch of onRequestPermissionsResult.
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    cameraRequestCode);
        }
    }

    /**
     * Solicita el permiso de storage al usuario.
     */
    private void requestStoragePermission() {
        // Same rationale flow as the camera request, keyed on the write permission and using the
        // storage message.
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(coordinatorLayout, R.string.permission_write,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            android.support.v4.app.ActivityCompat.requestPermissions(MainActivityDoctor.this,
                                    storagePermissions, storageRequestCode);
                        }
                    })
                    .show();
        }
        else{
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    storagePermissions, storageRequestCode);
        }
    }

    /**
     * Solicita permiso del GPS al usuario.
     */
    private void requestLocationPermission() {
        // Same rationale flow for fine location; its result is not handled by a branch of its own
        // in onRequestPermissionsResult.
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            Snackbar.make(coordinatorLayout, R.string.permission_location,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            android.support.v4.app.ActivityCompat.requestPermissions(MainActivityDoctor.this,
                                    locationPermissions, locationRequestCode);
                        }
                    })
                    .show();
        }
        else{
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    locationPermissions, locationRequestCode);
        }
    }
    @Override
    public void openServiceOptions() {
        // Locks the drawer because this screen sits on the back stack; back is the way out.
        setDrawerEnabled(false);
        setToolbarTitle(R.string.nav_examen);
        tracker.setScreenName("Pantalla - " + getResources()
                .getString(R.string.nav_examen));
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.containerView, new ServicesOptionsFragment(),
                        "ServMain").addToBackStack((String) null).commit();
    }

    @Override
    public void openServiceDetail(int fragmentPos) {
        // Only position 3 sets a title; every other position keeps the current one.
        setDrawerEnabled(false);
        switch (fragmentPos) {
            case 3:
                setToolbarTitle(R.string.opcion3_nv1);
                break;
            default:
                break;
        }
        ServiceDetailFragment fragment =
                ServiceDetailFragment.newInstance(fragmentPos);
        try {

            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.containerView, fragment, "ServSimple").addToBackStack((String) null).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openScreen(int screenID, String tag) {
        // A named entry lets popBackStack by name find it. Case 13 leaves its entry unnamed, and
        // case 71 names it "ServImplantologia", the same name openGuidedSurgery uses.
        String backStackTag = "ServMain";
        Class fragmentClass = null;
        // This default survives only through case 4, which sets no title of its own; the default
        // branch sets 0.
        int titleId = R.string.opcion4_nv1;
        setDrawerEnabled(false);
        Log.i("uri", String.valueOf(screenID));
        // Example: screenID 71 gives title opcion7_nv2_1, an ImplantoServiceFragment tagged with
        // the caller's tag, and a back-stack entry named "ServImplantologia".
        switch (screenID) {
            case 1:
                titleId = R.string.opcion1_nv1;
                fragmentClass = ServiceOptionsFragment3.class;
                break;
            case 101:
                titleId = R.string.opcion10_nv2_1;
                fragmentClass = OrtognaticaServiceFragment.class;
                break;
            case 102:
                titleId = R.string.opcion10_nv2_2;
                fragmentClass = ServMaxiloBioFragment.class;
                break;
            case 111:
                titleId = R.string.opcion9_nv2_2;
                fragmentClass = OrthoAlignerFragment.class;
                break;
            case 2:
                titleId = R.string.opcion2_nv1;
                fragmentClass = AtmFragment.class;
                break;
            case 13:
                titleId = R.string.opcion1_nv2_3;

                fragmentClass = TomographyFragment.class;
                backStackTag = null;
                break;
            case 4:
                fragmentClass = SurgeryOptionsFragment.class;
                break;
            case 7:
                titleId = R.string.opcion7_nv1;
                fragmentClass = ServiceOptionsFragment.class;
                break;
            case 71:
                titleId = R.string.opcion7_nv2_1;
                fragmentClass = ImplantoServiceFragment.class;
                backStackTag = "ServImplantologia";
                break;
            case 8:
                titleId = R.string.opcion8_nv1;
                fragmentClass = BiomodelFragment.class;
                break;
            case 91:
                // The camera is asked again right before this screen, matching the rule noted in
                // onRequestPermissionsResult.
                requestCameraPermissionIfNeeded();
                titleId = R.string.opcion9_nv2_1;
                fragmentClass = OrthoAnatomodelFragment.class;
                break;
            case 9:
                titleId = R.string.opcion9_nv1;
                fragmentClass = ServiceOptionsFragment2.class;
                break;
            case 10:
                titleId = R.string.opcion10_nv1;
                fragmentClass = ServMaxiloFragment.class;
                break;
            default:
                titleId = 0;
                break;
        }
        setToolbarTitle(titleId);
        tracker.setScreenName("Pantalla - " + getResources()
                .getString(titleId));
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        try {
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.containerView, fragment, tag)
                    .addToBackStack(backStackTag)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void openToothSelection(int screenID, ArrayList<String> props) {
        int titleId = 0;
        setDrawerEnabled(false);
        // The tooth map is shown in landscape; back or goBack returns to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ServMapSelectFragment fragment =
                ServMapSelectFragment.newInstance(screenID, props);

        // Only 712 and 714 have titles; other ids keep titleId at 0.
        switch (screenID) {
            case 712:
                titleId = R.string.opcion7_nv3_2_submit;
                break;
            case 714:
                titleId = R.string.opcion7_nv3_4_submit;
                break;
        }
        setToolbarTitle(titleId);
        tracker.setScreenName("Selección de Piezas dentales - " +
                getResources().getString(titleId));
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        try {

            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.containerView, fragment, "ServMapSelect")
                    .addToBackStack("ServMap").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //establecer uri de la imagen capturada

    public void setCapturedImageUri(Uri capturedImageUri) {
        // Fragments store the photo URI here so it outlives recreation through the saved bundle.
        this.capturedImageUri = capturedImageUri;
    }

    @Override
    public void openToothSelection(int position,
                              int selectedMapPos,
                              ArrayList<String> selected) {
        int titleId = 0;
        setDrawerEnabled(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Passes the chosen map position and the previous selection to the fragment, unlike the
        // other overloads.
        ServMapSelectFragment fragment =
                ServMapSelectFragment.newInstance(position,selected,
                        selectedMapPos);
        // Only 721 and 722 have titles here.
        switch (position) {
            case 721:
                titleId = R.string.opcion7_nv2_1_submit;
                break;
            case 722:
                titleId = R.string.opcion7_nv2_2_submit;
                break;
        }
        setToolbarTitle(titleId);
        tracker.setScreenName("Selección de Piezas dentales - "
                + getResources().getString(titleId));
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        try {

            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.containerView, fragment, "ServMapSelect")
                    .addToBackStack((String) null)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void showExamImage(String mediaFile) {
        // Images are shown in landscape; the drawer state is left as the caller set it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ExamImageFragment fragment = ExamImageFragment
                .newInstance(mediaFile);
        try {

            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.containerView, fragment, "Folder1").addToBackStack("ListFecha").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openFolder(String folder, int level) {
        setDrawerEnabled(false);
        Fragment fragment = null;
        // Used only as the analytics screen name, not the toolbar title. A level other than 0 or 1
        // leaves the fragment null and the name empty, and neither switch below then commits
        // anything.
        String title = "";
        switch (level) {
            case 0:
                fragment = PatientListFragment
                        .newInstance(folder);
                title = "Carpeta de Pacientes";
                break;
            case 1:
                fragment = ExamFilesFragment.newInstance(folder);
                title = "Listado de Archivos";
                break;
        }
        tracker.setScreenName(title);
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        // Both levels run the same transaction; only the fragment differs.
        switch (level) {
            case 0:
                try {
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.containerView, fragment, "Folder1").addToBackStack("ListFecha").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    fragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                    R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.containerView, fragment, "Folder1")
                            .addToBackStack("ListFecha")
                            .commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public void openPatientRegistration(String data, Boolean flag) {
        setDrawerEnabled(false);
        setToolbarTitle(R.string.nav_registro);
        tracker.setScreenName("Pantalla - "
                + getResources().getString(R.string.nav_registro));
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        // The string and flag are passed through to the fragment unchanged. Its tag "RegistroMain"
        // has a case in onBackPressed that changes nothing.
        PatientRegistrationFragment fragment = PatientRegistrationFragment.newInstance(data, flag);
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                        R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.containerView, fragment, "RegistroMain")
                .addToBackStack((String) null).commit();
    }

    @Override
    public void showPromoImage(String imageFile) {
        setDrawerEnabled(false);
        // Promotion images reuse ExamImageFragment but, unlike showExamImage, keep the current
        // orientation.
        ExamImageFragment fragment = ExamImageFragment.newInstance(imageFile);
        try {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.containerView, fragment, "imgPromo").addToBackStack("Promo").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openGuidedSurgery() {

        setDrawerEnabled(false);
        setToolbarTitle(R.string.opcion7_nv2_2);
        tracker.setScreenName("Pantalla - " + getResources()
                .getString(R.string.opcion7_nv2_2));
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.containerView, new ImplantFragment(),
                        "ServCrGuiada").addToBackStack("ServImplantologia").commit();
    }

    @Override
    public void openToothSelection(int position) {
        int titleId = 0;
        setDrawerEnabled(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ServMapSelectFragment fragment =
                ServMapSelectFragment.newInstance(position);
        // Only position 5 has a title.
        switch (position) {
            case 5:
                titleId = R.string.opcion5_nv1;
                break;
        }
        setToolbarTitle(titleId);
        tracker.setScreenName("Selección de Piezas dentales - " +
                getResources().getString(titleId));
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        try {

            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.containerView, fragment, "ServMapSelect").addToBackStack("ServMap").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNotificationDetail(String data) {
        setDrawerEnabled(false);
        NotificationFragment fragment = NotificationFragment.newInstance(data);

        try {

            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.containerView, fragment, "Noti").addToBackStack("Notificaciones").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveCancelled() {
        // Called by fragments when saving fails; the toast is the only feedback given.
        Toast.makeText(this, "No se pudieron guardar los datos",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refreshNotificationBadge() {

        notificationBadge.setGravity(Gravity.CENTER_VERTICAL);
        // Counts above 99 show "99+". For example, 150 shows "99+" and 7 shows "7". This runs from
        // onCreate, onResume and onPause, and from fragments through the interface.
        if (Studio3D.getInstance().getSessionStore().getBadgeCount() > 99) {
            notificationBadge.setText("99+");


        } else
            notificationBadge.setText(String.valueOf(
                    Studio3D.getInstance().getSessionStore().getBadgeCount()));
    }

    @Override
    public void openPurchaseDetail(int position) {
        Fragment fragment = null;
        setDrawerEnabled(false);
        // Uses the ServiceDetailFragment from the fragments package, not the one in
        // service.fragment imported above.
        fragment = com.fenrara.fragments.ServiceDetailFragment.newInstance(position);

        try {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
                    .add(R.id.containerView,fragment).addToBackStack((String) null).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void openContact() {
        // Opens a fixed chat invite URI with ACTION_VIEW, leaving the choice of handling app to
        // the system.
        Uri uri =
                Uri.parse("https://chat.whatsapp.com/GROUP_INVITE_CODE");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void openPurchaseScreen(int screenPos) {
        int titleId = 0;
        Fragment fragment = null;
        Class fragmentClass = null;
        // Example: screenPos 3 gives title extra_6 and a BuyScannerFragment. Positions outside 0
        // to 5 keep titleId 0 and fragmentClass null.
        switch (screenPos) {
            case 0:
                titleId = R.string.extra_1;
                fragmentClass = BuyCdFragment.class;
                break;
            case 1:
                titleId = R.string.extra_2;
                fragmentClass = BuyGuidedBoxFragment.class;
                break;
            case 2:
                titleId = R.string.extra_3;
                fragmentClass = BuyTechnicianFragment.class;
                break;
            case 3:
                titleId = R.string.extra_6;
                fragmentClass = BuyScannerFragment.class;
                break;
            case 4:
                titleId = R.string.extra_2_nv2_2;
                fragmentClass = BuyUniversalFragment.class;
                break;
            case 5:
                titleId = R.string.extra_9;
                fragmentClass = BuyAlignersFragment.class;
                break;
        }
        setDrawerEnabled(false);
        setToolbarTitle(titleId);
        tracker.setScreenName("Pantalla de compra -  " + getResources()
                .getString(titleId));
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        try {
            fragment = (Fragment) fragmentClass.newInstance();

            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
                    .add(R.id.containerView,fragment).addToBackStack((String) null).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaved(int selected) {
        // Dismissed first so the dialog never stays over the next screen. selected 0 opens the
        // services for the new patient, 1 returns home, and any other value only locks the drawer.
        progressDialog.dismiss();
        setDrawerEnabled(false);
        switch (selected) {
            case 0:
                showServicesForNewPatient();
                break;
            case 1:
                // goBack unlocks the drawer again, undoing the lock just above.
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void goBack() {
        setToolbarTitle(R.string.app_name);
        // Undoes any landscape screen opened earlier.
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setDrawerEnabled(true);
        inputMethodManager.hideSoftInputFromWindow(drawerLayout.getWindowToken(),
                0);
        // A null name with INCLUSIVE pops every entry, so the home fragment below becomes the root
        // again.
        fragmentManager.popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        tracker.setScreenName("Inicio Doctor - "
                + getResources().getString(R.string.app_name));
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        // Home is replaced without a back-stack entry, so back from it finishes the activity. The
        // pop above is queued first and runs before this commit.
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.containerView, new DoctorMainFragment(),
                        "MainDoc")
                .commit();

        inputMethodManager.hideSoftInputFromWindow(drawerLayout.getWindowToken(),
                0);
    }

    @Override
    public void onBackPressed() {
        // super pops the back stack immediately, or finishes the activity when the stack is empty.
        // Only after that does the container hold the fragment whose tag is read next.
        super.onBackPressed();
        // String.valueOf turns a null tag into the text "null", so untagged fragments, such as
        // purchase screens, reach the switch safely and match no case.
        String tag = String.valueOf(fragmentManager.findFragmentById(R.id.containerView).getTag());
        inputMethodManager.hideSoftInputFromWindow(drawerLayout.getWindowToken(),
                0);
        // Se actualiza el titulo del action bar y el estado del drawer menu
        // de acuerdo al fragment que quedo visible.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.i(logTag, tag);
        // Example: back from a ServiceDetailFragment leaves the fragment tagged "ServMain", which
        // gives the nav_orden title and a locked drawer.
        switch (tag) {
            case "ServExpl":
                setToolbarTitle(R.string.opcion1_nv1);
                break;
            case "ServImplantologia":
                setToolbarTitle(R.string.opcion7_nv1);
                break;
            case "ServMaxiloFacial":
                setToolbarTitle(R.string.opcion10_nv1);
                break;
            case "ServMain":
                setToolbarTitle(R.string.nav_orden);
                setDrawerEnabled(false);
                break;
            case "Buy":
                setToolbarTitle(R.string.title_buy);
                setDrawerEnabled(true);
                break;
            case "Paciente":
                setDrawerEnabled(true);
                break;
            case "Promo":
                setDrawerEnabled(true);
                break;
            case "Noti":
                setDrawerEnabled(true);
                break;
            case "ExamMain":
                setToolbarTitle(R.string.nav_orden);
                setDrawerEnabled(true);
                break;
            case "MainDoc":
                setDrawerEnabled(true);
                break;
            case "ServOrtodontica":
                setDrawerEnabled(false);
                setToolbarTitle(R.string.opcion9_nv1);

                break;
            case "Notificaciones":
                setDrawerEnabled(false);

                break;
            case "RegistroMain":
                break;

        }
        // Logs the count from getFragmentManager(), the platform fragment manager, which is
        // separate from the support fragmentManager used for every transaction here.
        Log.i("Back Home",
                String.valueOf(getFragmentManager().getBackStackEntryCount()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Camera and storage are required: a denial finishes the activity. The empty result of a
        // request interrupted by another one is no answer; the camera is asked again before its screen.
        if (grantResults.length == 0) return;
        switch (requestCode) {
            case cameraRequestCode:
                // Camera needs exactly one result and it must be a grant; a denial finishes the
                // activity.
                if (grantResults.length == 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, "Permiso aceptado",
                            Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(this, "Permiso denegado",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case storageRequestCode:
                // Storage needs two results, read then write in the order of storagePermissions,
                // and both must be granted.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, "Permiso aceptado",
                            Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(this, "Permiso denegado",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                // The location code lands here, so a location denial does not finish the activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restore, so the indicator matches whether the drawer was open or
        // closed.
        drawerToggle.syncState();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only values that are set are written; onRestoreInstanceState checks the same keys with
        // containsKey.
        if (capturedImageUri != null)
            outState.putString("mCapturedImageURI",
                    capturedImageUri.toString());

        if (optionPhoto != 0)
            outState.putInt("mOptionPhoto", optionPhoto);
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("newintent", "entre");
        super.onNewIntent(intent);
        // onResume runs after onNewIntent, and getIntent there must return this new intent so its
        // action is acted on.
        setIntent(intent);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so actionBar is already assigned when setDrawerEnabled below uses
        // it.
        if (savedInstanceState.containsKey("mCapturedImageURI")) {
            capturedImageUri =
                    Uri.parse(savedInstanceState.getString("mCapturedImageURI"));
        }

        if(savedInstanceState.containsKey("mOptionPhoto"))
            optionPhoto = savedInstanceState.getInt("mOptionPhoto");
        // Whatever fragment was restored, the title is set to opcion9_nv1 and the drawer is
        // locked.
        setToolbarTitle(R.string.opcion9_nv1);
        setDrawerEnabled(false);
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i("menu", "create");
        getMenuInflater().inflate(R.menu.menu_home, menu);

        // Example: 150 passes 99 and exactly 100 passes 100. onPrepareOptionsMenu runs after this
        // and passes the count capped at 99, which replaces this value.
        if (Studio3D.getInstance().getSessionStore().getBadgeCount() > 100) {
            com.mikepenz.actionitembadge.library.ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell,
                    com.mikepenz.actionitembadge.library.ActionItemBadge.BadgeStyles.DARK_GREY, 99);
        } else
            com.mikepenz.actionitembadge.library.ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell,
                    com.mikepenz.actionitembadge.library.ActionItemBadge.BadgeStyles.DARK_GREY,
                    Studio3D.getInstance().getSessionStore().getBadgeCount());
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.i("menu", "prepare");
        // Runs after each invalidateOptionsMenu and passes the count capped at 99.
        com.mikepenz.actionitembadge.library.ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell,
                com.mikepenz.actionitembadge.library.ActionItemBadge.BadgeStyles.DARK_GREY,
                Math.min(Studio3D.getInstance().getSessionStore().getBadgeCount(), 99));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The bell item in the toolbar opens the notification list.
        if (id == R.id.action_noti) {
            showNotifications();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        Log.i("push", "resume");
        super.onResume();
        // The count can change while paused, so both the drawer badge and the toolbar badge are
        // refreshed.
        refreshNotificationBadge();
        invalidateOptionsMenu();
        // register GCM registration complete receiver
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("pushNotification"));

        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("PROMO"));

        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("notification"));

        // clear the notification area when the app is opened
        NotificationHelper.clearNotifications();
        // Set on every resume so that network changes come back to this activity.
        Studio3D.getInstance().setConnectionListener(this);
        // The action of the launching intent, or of the one onNewIntent set, is acted on once.
        // "PROMO" opens promotions; "notification" and "examen" both open the notification list.
        if(getIntent().getAction() != null){
            if(getIntent().getAction().equals("PROMO")) {
                // Opens PromoFragment under tag "Promo" with the nav_promo title.
                openTitledScreen(1, "Promo");
            }else if(getIntent().getAction().equals("notification")) {
                showNotifications();
            }else if(getIntent().getAction().equals("examen")) {
                showNotifications();
            }
            // Without clearing the action, every later onResume would open the same screen again.
            getIntent().setAction(null);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Undoes all four registrations from onResume, so broadcasts arriving while paused are not
        // delivered here.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        refreshNotificationBadge();
    }

    @Override
    public void openTitledScreen(int type, String tag) {
        Class fragmentClass = null;
        int stringId = 0;

        // Types 0 to 3 pick the class and title. A replace without a back-stack entry makes these
        // top-level screens, and the drawer state is left as it was.
        switch (type) {
            case 0:
                fragmentClass = PatientsFragment.class;
                stringId = R.string.nav_pacientes;
                break;
            case 1:
                fragmentClass = PromoFragment.class;
                stringId = R.string.nav_promo;
                break;
            case 2:
                fragmentClass = PatientSearchFragment.class;
                stringId = R.string.nav_orden;

                break;
            case 3:
                stringId = R.string.nav_buy;
                fragmentClass = UnderConstructionFragment.class;
                break;
        }
        setToolbarTitle(stringId);
        tracker.setScreenName("Pantalla - " + getResources().getString(stringId));
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        try {
            Fragment fragment = (Fragment) fragmentClass.newInstance();

            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                            R.anim.fade_out, R.anim.fade_in)
                    .replace(R.id.containerView, fragment, tag)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void openServiceMap(int screenID) {
        int titleId = 0;
        setDrawerEnabled(false);
        MapServiceFragment fragment =
                MapServiceFragment.newInstance(screenID);
        // Only 5, 712 and 714 have titles; other ids keep titleId at 0.
        switch (screenID) {
            case 5:
                titleId = R.string.opcion5_nv1;
                break;
            case 712:
                titleId = R.string.opcion7_nv3_2;
                break;
            case 714:
                titleId = R.string.opcion7_nv3_4;
                break;
        }
        setToolbarTitle(titleId);
        tracker.setScreenName("Pantalla - " +
                getResources().getString(titleId));
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        try {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.containerView, fragment, "ServMap").addToBackStack((String) null).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept on the activity for fragments and saved in onSaveInstanceState only when it is not 0.
     */
    public void setOptionPhoto(int optionPhoto) {
        this.optionPhoto = optionPhoto;
    }

    public Uri getCapturedImageUri() {
        return capturedImageUri;
    }

    public int getOptionPhoto() {
        return optionPhoto;
    }


}
