/*
 * Hosts the app's main screen: a navigation drawer with a two-level expandable menu whose
 * selections swap fragments into one frame. Each selection goes through SelectMenu, which tags the
 * fragment with "myfragment" plus its title, updates the toolbar, and may show an interstitial ad.
 * On creation the activity reads its launch extras, starts ad loading, builds the menu, subscribes
 * to a push topic and schedules a repeating broadcast alarm. Opening the observation network
 * screen starts a chain: permission check, then the GoogleApiClient connection, then fused
 * location updates that fill the static mLastLocation and refresh that fragment. Several handlers
 * reach menu headers by their fixed positions in listDataHeader, so the order built in
 * prepareListData is load-bearing.
 */
package it.vallatia.limet.Activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import it.vallatia.limet.Adapter.ExpandableListAdapter;
import it.vallatia.limet.Alarm.ReminderAlarm;
import it.vallatia.limet.Fragments.ChiSiamoFragment;
import it.vallatia.limet.Fragments.ContattiFragment;
import it.vallatia.limet.Fragments.HomeFragment;
import it.vallatia.limet.Fragments.MeteoRubriche.AnalisiCircolazioneFragment;
import it.vallatia.limet.Fragments.MeteoRubriche.BuongiornoLiguriaFragment;
import it.vallatia.limet.Fragments.MeteoRubriche.DidatticaFragment;
import it.vallatia.limet.Fragments.MeteoRubriche.FocusFenomeniFragment;
import it.vallatia.limet.Fragments.MeteoRubriche.MeteoEstremoFragment;
import it.vallatia.limet.Fragments.MeteoRubriche.MeteoLiveFragment;
import it.vallatia.limet.Fragments.NewsFragment;
import it.vallatia.limet.Fragments.PrevisioniFragment;
import it.vallatia.limet.Fragments.RadarMappe.FulminiFragment;
import it.vallatia.limet.Fragments.RadarMappe.MappeSinotticheFragment;
import it.vallatia.limet.Fragments.RadarMappe.RadarFragment;
import it.vallatia.limet.Fragments.RadarMappe.SatelliteFragment;
import it.vallatia.limet.Fragments.ReteOsservativaFragment;
import it.vallatia.limet.Fragments.SettingsFragment;
import it.vallatia.limet.Model.ExpandedMenuModel;
import it.vallatia.limet.Model.SubMenuItem;
import it.vallatia.limet.MyApplication;
import it.vallatia.limet.R;
import it.vallatia.limet.Utility.CustomTypefaceSpan;
import it.vallatia.limet.Utility.Dialogs;
import it.vallatia.limet.Utility.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as an EasyPermissions callback target, so permission results forwarded from
 * onRequestPermissionsResult come back to onPermissionsGranted and onPermissionsDenied here.
 */
public class MainActivity extends AppCompatActivity implements LocationListener, EasyPermissions.PermissionCallbacks {

    private DrawerLayout mDrawerLayout;
    public Toolbar toolbar;
    private NavigationView navigationView;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Filled by getDataFromExtras when the launching intent carries extras; otherwise these keep
     * false and null.
     */
    boolean isFromNotification = false;
    String data_notification = null;
    /**
     * Title of the most recently selected screen; onPause rebuilds the fragment tag from it as
     * "myfragment" plus this value.
     */
    public String last_position = "";
    ExpandableListAdapter mMenuAdapter;
    ExpandableListView expandableList;
    /**
     * Headers in display order; selectReteOsservativa, selectPrevisioniFragment, selectContatti
     * and onBackPressed fetch entries by fixed index, so the order must match prepareListData.
     */
    List<ExpandedMenuModel> listDataHeader;
    /**
     * Children keyed by their header object; only the two headers that expand get an entry, so
     * lookups for the others return null.
     */
    HashMap<ExpandedMenuModel, List<SubMenuItem>> listDataChild;
    public static final int PERMISSIONS_REQUEST = 224;
    private FusedLocationProviderClient mFusedLocationClient;
    LocationCallback locationCallback;
    /**
     * Static so other classes can read the latest fix; written by the fused location listener and
     * by this activity's own onLocationChanged.
     */
    public static Location mLastLocation;
    private LocationRequest mLocationRequest;
    private LocationListener mLocationListener;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Null until a load succeeds, and set back to null after the ad is dismissed or fails to show;
     * it is passed as-is, possibly null, to GenericUtility.needShowAds.
     */
    private InterstitialAd mPublisherInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Extras are read first so their values exist before the UI is built. Ads start loading
        // before initUI, whose initial SelectMenu call consults the ad field. Because loading is
        // asynchronous, that field is normally still null at that point.
        getDataFromExtras();
        initMobileAds();
        initUI();
        checkFromNotification();
        subscriptionPush();
        resetAllAlarmAndReInit();
    }

    public void initMobileAds() {

        // The completion callback only mutes ad audio; reInitAd runs straight away without waiting
        // for initialization to finish.
        MobileAds.initialize(this, initializationStatus -> MobileAds.setAppMuted(true));
        reInitAd();

    }

    public void reInitAd(){

        Log.d("mPublisherInterstitial","init ad");

        // InterstitialAd.load is asynchronous; the ad or the error arrives later in the callback
        // below.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The ad is stored before its full-screen callback is attached, so every
                        // dismissal or show failure can clear the field and start the next load.
                        mPublisherInterstitialAd = interstitialAd;
                        mPublisherInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("mPublisherInterstitial", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d("mPublisherInterstitial", "Ad dismissed fullscreen content.");
                                // An interstitial is shown once, so the field is cleared. A
                                // first-time marker and the dismissal time are then saved to
                                // preferences, and a fresh ad is requested so one is ready for a
                                // later navigation.
                                mPublisherInterstitialAd = null;
                                MyApplication.myPreferences.setFirstTimeNumberAds("done");
                                MyApplication.myPreferences.setLastTimeAds(System.currentTimeMillis());
                                reInitAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("mPublisherInterstitial", "Ad failed to show fullscreen content.");
                                // A show failure drops the ad and loads another, but leaves the
                                // saved preferences unchanged.
                                mPublisherInterstitialAd = null;
                                reInitAd();
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("mPublisherInterstitial", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("mPublisherInterstitial", "Ad showed fullscreen content.");
                            }
                        });
                        Log.i("Interstitial", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("Interstitial", loadAdError.toString());
                        // Each load failure immediately starts another load, with no delay or
                        // retry limit in this code.
                        mPublisherInterstitialAd = null;
                        reInitAd();
                    }
                });

    }

    public void resetAllAlarmAndReInit() {
        // This PendingIntent targets ReminderAlarm with the same request code as the one scheduled
        // below, so cancel removes any repeating alarm left by an earlier onCreate before a new
        // one is set.
        Intent alarmIntent = new Intent(this, ReminderAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 3434, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            Log.e("Alarm", "Alarm Canceled");
        }

        // Same component and request code as the cancelled intent, so it resolves to the same
        // PendingIntent identity; FLAG_UPDATE_CURRENT keeps its extras current, and an explicit
        // mutability flag is required on recent Android versions.
        PendingIntent alarmIntentReinitApp = PendingIntent.getBroadcast(this, 3434, new Intent(this, ReminderAlarm.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Without an alarm service nothing is scheduled, and the earlier cancel was skipped as
        // well.
        if (alarmManager == null) {
            return;
        }
        // The first delivery is due now on the elapsed-realtime clock, which does not wake the
        // device, and repeats every 60 * 1000 = 60,000 ms, one minute. Since Android 4.4
        // setRepeating is inexact, so the system may batch or delay these deliveries.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 60 * 1000, alarmIntentReinitApp);
        Log.e("Alarm", "Alarm inited main");
    }

    public void subscriptionPush() {
        // Subscribes this install to the "limet" messaging topic; only success is logged, and a
        // failure is not handled here.
        FirebaseMessaging.getInstance().subscribeToTopic("limet")
                .addOnSuccessListener(aVoid -> Log.e("SUBFCM", "LIMET OK"));
    }

    public void getDataFromExtras() {
        // getExtras is null when the activity starts without extras. getBoolean then defaults to
        // false for a missing key, and getString returns null.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            isFromNotification = extra.getBoolean("from_notification");
            data_notification = extra.getString("data_notification");
        }
    }

    public void initUI() {
        toolbar = findViewById(R.id.toolbar_main);
        expandableList = findViewById(R.id.navigationmenu);
        setSupportActionBar(toolbar);
        navigationView = findViewById(R.id.navigation_view);
        mDrawerLayout = findViewById(R.id.drawer);
        // Ties the toolbar's navigation icon to the drawer; the overridden callbacks only call
        // super.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // prepareListData must run first because the adapter is built from the two collections it
        // fills.
        prepareListData();
        mMenuAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild, expandableList);
        expandableList.setAdapter(mMenuAdapter);
        // Resolves the header by group position and the child through the map. It then switches on
        // their display names, which must equal the string resources used in prepareListData.
        // Example: tapping child 1 of group 3 finds header "Meteo Rubriche", and index 1 of its
        // list is "Meteo live", so MeteoLiveFragment is shown. A name matching no case selects
        // nothing, but the drawer still closes.
        expandableList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            Log.e("POS", "UNO: " + groupPosition + "\nDUE: " + childPosition);
            ExpandedMenuModel headerItem = listDataHeader.get(groupPosition);
            SubMenuItem singleItem = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);

            switch (headerItem.getName()) {
                case "Meteo Rubriche":
                    switch (singleItem.getName()) {

                        case "Buongiorno Liguria":
                            // resetAll clears every checked flag before the new item is marked.
                            // The lists are then handed back to the adapter and
                            // notifyDataSetChanged redraws the highlight.
                            resetAll();
                            SelectMenu(new BuongiornoLiguriaFragment(), getString(R.string.buongiorno_liguria));
                            getSupportActionBar().setTitle(singleItem.getName());
                            singleItem.setChecked(true);
                            mMenuAdapter.setmListDataHeader(listDataHeader);
                            mMenuAdapter.setmListDataChild(listDataChild);
                            mMenuAdapter.notifyDataSetChanged();
                            break;

                        case "Analisi circolazione":
                            resetAll();
                            SelectMenu(new AnalisiCircolazioneFragment(), getString(R.string.analisi_circolazione));
                            getSupportActionBar().setTitle(singleItem.getName());
                            singleItem.setChecked(true);
                            mMenuAdapter.setmListDataHeader(listDataHeader);
                            mMenuAdapter.setmListDataChild(listDataChild);
                            mMenuAdapter.notifyDataSetChanged();
                            break;

                        case "Focus fenomeni":
                            resetAll();
                            SelectMenu(new FocusFenomeniFragment(), getString(R.string.focus));
                            getSupportActionBar().setTitle(singleItem.getName());
                            singleItem.setChecked(true);
                            mMenuAdapter.setmListDataHeader(listDataHeader);
                            mMenuAdapter.setmListDataChild(listDataChild);
                            mMenuAdapter.notifyDataSetChanged();
                            break;

                        case "Meteo estremo":
                            resetAll();
                            SelectMenu(new MeteoEstremoFragment(), getString(R.string.meteo_estremo));
                            getSupportActionBar().setTitle(singleItem.getName());
                            singleItem.setChecked(true);
                            mMenuAdapter.setmListDataHeader(listDataHeader);
                            mMenuAdapter.setmListDataChild(listDataChild);
                            mMenuAdapter.notifyDataSetChanged();
                            break;

                        case "Meteo live":
                            resetAll();
                            SelectMenu(new MeteoLiveFragment(), getString(R.string.meteo_live_minuscol));
                            getSupportActionBar().setTitle(singleItem.getName());
                            singleItem.setChecked(true);
                            mMenuAdapter.setmListDataHeader(listDataHeader);
                            mMenuAdapter.setmListDataChild(listDataChild);
                            mMenuAdapter.notifyDataSetChanged();
                            break;

                        case "Didattica":
                            resetAll();
                            SelectMenu(new DidatticaFragment(), getString(R.string.didattica));
                            getSupportActionBar().setTitle(singleItem.getName());
                            singleItem.setChecked(true);
                            mMenuAdapter.setmListDataHeader(listDataHeader);
                            mMenuAdapter.setmListDataChild(listDataChild);
                            mMenuAdapter.notifyDataSetChanged();
                            break;
                    }
                    break;

                case "Radar e Mappe":

                    switch (singleItem.getName()) {
                        case "Mappe sinottiche":
                            // In this group the title is set before SelectMenu, which sets it
                            // again from its own title argument.
                            resetAll();
                            getSupportActionBar().setTitle(singleItem.getName());
                            SelectMenu(new MappeSinotticheFragment(), getString(R.string.mappe_sinottiche));
                            singleItem.setChecked(true);
                            mMenuAdapter.setmListDataHeader(listDataHeader);
                            mMenuAdapter.setmListDataChild(listDataChild);
                            mMenuAdapter.notifyDataSetChanged();
                            break;

                        case "Radar":
                            resetAll();
                            getSupportActionBar().setTitle(singleItem.getName());
                            SelectMenu(new RadarFragment(), getString(R.string.radar));
                            singleItem.setChecked(true);
                            mMenuAdapter.setmListDataHeader(listDataHeader);
                            mMenuAdapter.setmListDataChild(listDataChild);
                            mMenuAdapter.notifyDataSetChanged();
                            break;

                        case "Satellite":
                            resetAll();
                            getSupportActionBar().setTitle(singleItem.getName());
                            SelectMenu(new SatelliteFragment(), getString(R.string.satellite));
                            singleItem.setChecked(true);
                            mMenuAdapter.setmListDataHeader(listDataHeader);
                            mMenuAdapter.setmListDataChild(listDataChild);
                            mMenuAdapter.notifyDataSetChanged();
                            break;

                        case "Fulmini":
                            resetAll();
                            getSupportActionBar().setTitle(singleItem.getName());
                            SelectMenu(new FulminiFragment(), getString(R.string.fulmini));
                            singleItem.setChecked(true);
                            mMenuAdapter.setmListDataHeader(listDataHeader);
                            mMenuAdapter.setmListDataChild(listDataChild);
                            mMenuAdapter.notifyDataSetChanged();
                            break;
                    }
                    break;
            }
            // Any child click closes the drawer. Returning false leaves the list view's own click
            // handling in place.
            mDrawerLayout.closeDrawers();
            return false;
        });

        // Headers with children have no case here, so they fall through to return false. This lets
        // the list view expand or collapse them instead of opening a screen.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                ExpandedMenuModel headerItem = listDataHeader.get(groupPosition);

                switch (headerItem.getName()) {
                    case "Home":
                        resetAll();
                        SelectMenu(new HomeFragment(), getString(R.string.home));
                        getSupportActionBar().setTitle(headerItem.getName());
                        headerItem.setChecked(true);
                        mMenuAdapter.setmListDataChild(listDataChild);
                        mMenuAdapter.setmListDataHeader(listDataHeader);
                        mMenuAdapter.notifyDataSetChanged();
                        // Unlike the child handler, the drawer is closed only for matched headers,
                        // so a tap on an expanding header leaves the drawer open.
                        mDrawerLayout.closeDrawers();
                        break;

                    case "Previsioni":
                        resetAll();
                        // The drawer entry always opens forecasts at slide 0;
                        // selectPrevisioniFragment takes other slides.
                        SelectMenu(PrevisioniFragment.newInstance(MainActivity.this, 0), getString(R.string.previsioni));
                        getSupportActionBar().setTitle(headerItem.getName());
                        headerItem.setChecked(true);
                        mMenuAdapter.setmListDataChild(listDataChild);
                        mMenuAdapter.setmListDataHeader(listDataHeader);
                        mMenuAdapter.notifyDataSetChanged();
                        mDrawerLayout.closeDrawers();
                        break;

                    case "News":
                        resetAll();
                        SelectMenu(new NewsFragment(), getString(R.string.news));
                        getSupportActionBar().setTitle(headerItem.getName());
                        headerItem.setChecked(true);
                        mMenuAdapter.setmListDataChild(listDataChild);
                        mMenuAdapter.setmListDataHeader(listDataHeader);
                        mMenuAdapter.notifyDataSetChanged();
                        mDrawerLayout.closeDrawers();
                        break;

                    case "Impostazioni":
                        resetAll();
                        SelectMenu(new SettingsFragment(), getString(R.string.impostazioni));
                        getSupportActionBar().setTitle(headerItem.getName());
                        headerItem.setChecked(true);
                        mMenuAdapter.setmListDataChild(listDataChild);
                        mMenuAdapter.setmListDataHeader(listDataHeader);
                        mMenuAdapter.notifyDataSetChanged();
                        mDrawerLayout.closeDrawers();
                        break;

                    case "Chi Siamo":
                        resetAll();
                        SelectMenu(new ChiSiamoFragment(), getString(R.string.chi_siamo_min));
                        getSupportActionBar().setTitle(headerItem.getName());
                        headerItem.setChecked(true);
                        mMenuAdapter.setmListDataChild(listDataChild);
                        mMenuAdapter.setmListDataHeader(listDataHeader);
                        mMenuAdapter.notifyDataSetChanged();
                        mDrawerLayout.closeDrawers();
                        break;

                    case "Contatti":
                        resetAll();
                        SelectMenu(new ContattiFragment(), getString(R.string.contatti));
                        getSupportActionBar().setTitle(headerItem.getName());
                        headerItem.setChecked(true);
                        mMenuAdapter.setmListDataChild(listDataChild);
                        mMenuAdapter.setmListDataHeader(listDataHeader);
                        mMenuAdapter.notifyDataSetChanged();
                        mDrawerLayout.closeDrawers();
                        break;

                    case "Rete osservativa":
                        // Routed through selectReteOsservativa so the location permission check
                        // and setup run together with the screen change.
                        selectReteOsservativa();
                        break;
                }
                return false;
            }
        });

        // The toggle must be registered as a drawer listener and synced so the navigation icon
        // reflects the drawer's state. The home screen is then shown as the starting content,
        // matching the Home header that prepareListData marks checked.
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        mDrawerLayout.closeDrawers();
        SelectMenu(new HomeFragment(), getString(R.string.home));

    }

    /**
     * Clears the checked flag on every header and on each child of the headers that have them. The
     * map lookup goes through indexOf and get, which returns the first header equal to the current
     * one, and the null check skips headers without children.
     */
    public void resetAll() {
        for (ExpandedMenuModel item : listDataHeader) {
            item.setChecked(false);
            if (listDataChild.get(listDataHeader.get(listDataHeader.indexOf(item))) != null) {
                for (SubMenuItem child_item : listDataChild.get(listDataHeader.get(listDataHeader.indexOf(item)))) {
                    child_item.setChecked(false);
                }
            }
        }
    }

    /**
     * Builds headers in this fixed order: 0 Home, 1 Rete osservativa, 2 Previsioni, 3 Meteo
     * Rubriche, 4 Radar e Mappe, 5 News, 6 Impostazioni, 7 Chi Siamo, 8 Contatti. The index-based
     * lookups elsewhere in this class and the two map entries at the end depend on it.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        ExpandedMenuModel itemHome = new ExpandedMenuModel();
        // Home starts checked because initUI shows HomeFragment first.
        itemHome.setChecked(true);
        itemHome.setName(getString(R.string.home));
        listDataHeader.add(itemHome);

        ExpandedMenuModel itemReteOsservativa = new ExpandedMenuModel();
        itemReteOsservativa.setChecked(false);
        itemReteOsservativa.setName(getString(R.string.rete_osservativa));
        listDataHeader.add(itemReteOsservativa);

        ExpandedMenuModel itemPrevisioni = new ExpandedMenuModel();
        itemPrevisioni.setChecked(false);
        itemPrevisioni.setName(getString(R.string.previsioni));
        listDataHeader.add(itemPrevisioni);

        ExpandedMenuModel itemMeteoRubriche = new ExpandedMenuModel();
        itemMeteoRubriche.setName(getString(R.string.meteo_rubriche));
        listDataHeader.add(itemMeteoRubriche);

        SubMenuItem itemBuongiornoLiguria = new SubMenuItem(getString(R.string.buongiorno_liguria), false);
        SubMenuItem itemMeteoLive = new SubMenuItem(getString(R.string.meteo_live_minuscol), false);
        SubMenuItem itemAnalisiCircolazione = new SubMenuItem(getString(R.string.analisi_circolazione), false);
        SubMenuItem itemFocus = new SubMenuItem(getString(R.string.focus), false);
        SubMenuItem itemMeteoEstremo = new SubMenuItem(getString(R.string.meteo_estremo), false);
        SubMenuItem itemDidattica = new SubMenuItem(getString(R.string.didattica), false);

        // List order is display order only; the click handler matches children by name, so
        // reordering this list does not change what each entry opens.
        List<SubMenuItem> meteoRubricheChildren = new ArrayList<>();
        meteoRubricheChildren.add(itemBuongiornoLiguria);
        meteoRubricheChildren.add(itemMeteoLive);
        meteoRubricheChildren.add(itemAnalisiCircolazione);
        meteoRubricheChildren.add(itemFocus);
        meteoRubricheChildren.add(itemMeteoEstremo);
        meteoRubricheChildren.add(itemDidattica);

        ExpandedMenuModel itemRadarMappe = new ExpandedMenuModel();
        itemRadarMappe.setName(getString(R.string.radar_e_mappe));
        listDataHeader.add(itemRadarMappe);

        SubMenuItem itemRadar = new SubMenuItem(getString(R.string.radar), false);
        SubMenuItem itemSatellite = new SubMenuItem(getString(R.string.satellite), false);
        SubMenuItem itemFulmini = new SubMenuItem(getString(R.string.fulmini), false);
        SubMenuItem itemMappeSinottiche = new SubMenuItem(getString(R.string.mappe_sinottiche), false);


        List<SubMenuItem> radarMappeChildren = new ArrayList<>();
        radarMappeChildren.add(itemRadar);
        radarMappeChildren.add(itemSatellite);
        radarMappeChildren.add(itemFulmini);
        radarMappeChildren.add(itemMappeSinottiche);

        ExpandedMenuModel itemNews = new ExpandedMenuModel();
        itemNews.setChecked(false);
        itemNews.setName(getString(R.string.news));
        listDataHeader.add(itemNews);

        ExpandedMenuModel itemImpostazioni = new ExpandedMenuModel();
        itemImpostazioni.setChecked(false);
        itemImpostazioni.setName(getString(R.string.impostazioni));
        listDataHeader.add(itemImpostazioni);

        ExpandedMenuModel itemChiSiamo = new ExpandedMenuModel();
        itemChiSiamo.setChecked(false);
        itemChiSiamo.setName(getString(R.string.chi_siamo_min));
        listDataHeader.add(itemChiSiamo);

        ExpandedMenuModel itemContatti = new ExpandedMenuModel();
        itemContatti.setChecked(false);
        itemContatti.setName(getString(R.string.contatti));
        listDataHeader.add(itemContatti);
        // Children are attached after all headers exist, by the indices of the two expandable
        // headers (3 and 4); moving those headers in the list would attach the submenus to the
        // wrong entries.
        listDataChild.put(listDataHeader.get(3), meteoRubricheChildren); // Header, Child data
        listDataChild.put(listDataHeader.get(4), radarMappeChildren); // Header, Child data
    }

    /**
     * SelectMenu runs before resetAll, then the title is overwritten with the header's name. The
     * permission check runs on every selection, but initLocationManager builds its client only
     * once.
     */
    public void selectReteOsservativa() {
        SelectMenu(new ReteOsservativaFragment(), getString(R.string.rete_osservativa));
        resetAll();
        ExpandedMenuModel headerItem = listDataHeader.get(1);
        getSupportActionBar().setTitle(headerItem.getName());
        headerItem.setChecked(true);
        mMenuAdapter.setmListDataChild(listDataChild);
        mMenuAdapter.setmListDataHeader(listDataHeader);
        mMenuAdapter.notifyDataSetChanged();
        mDrawerLayout.closeDrawers();
        checkPermissionAndInit();

    }

    public void selectContatti() {
        SelectMenu(new ContattiFragment(), getString(R.string.contatti));
        resetAll();
        // Index 8 is the Contatti header in prepareListData's order.
        ExpandedMenuModel headerItem = listDataHeader.get(8);
        getSupportActionBar().setTitle(headerItem.getName());
        headerItem.setChecked(true);
        mMenuAdapter.setmListDataChild(listDataChild);
        mMenuAdapter.setmListDataHeader(listDataHeader);
        mMenuAdapter.notifyDataSetChanged();
        mDrawerLayout.closeDrawers();
        checkPermissionAndInit();
    }

    /**
     * Collects only the location permissions not yet held and requests them in one call. Example:
     * with coarse granted and fine missing, the array is just [ACCESS_FINE_LOCATION]. With both
     * held, location setup starts at once.
     */
    public void checkPermissionAndInit() {
        ArrayList<String> permArray = new ArrayList<>();
        boolean need_to_grant_permission = false;
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permArray.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            need_to_grant_permission = true;
        }
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permArray.add(Manifest.permission.ACCESS_FINE_LOCATION);
            need_to_grant_permission = true;
        }

        String[] perm = permArray.toArray(new String[permArray.size()]);

        if (need_to_grant_permission) {
            // EasyPermissions shows the rationale text if needed, and the outcome returns through
            // onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "Permessi necessari per l'app", PERMISSIONS_REQUEST, perm);
        } else {
            initLocationManager();
        }
    }

    /**
     * Builds and connects the GoogleApiClient on the first call; later calls find it and leave it
     * be, so updates are asked for once per activity. The request is created only in onConnected,
     * so setLocationListener must not run before then.
     */
    private void initLocationManager() {
        if (mGoogleApiClient != null) {
            return;
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                    @Override
                    public void onConnected(Bundle bundle) {
                        // The request is built only once the client connects: high accuracy, with
                        // a 1000 ms interval. setLocationListener is called from here because it
                        // needs this request object.
                        mLocationRequest = LocationRequest.create();
                        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        mLocationRequest.setInterval(1000);
                        setLocationListener();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        // Suspension is only logged; updates are not requested again here.
                        Log.i("LOG_TAG", "onConnectionSuspended");
                    }
                })
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Creates the fused provider client plus two bridges: a LocationCallback that receives batched
     * results and an inner LocationListener that stores the fix and updates the screen.
     */
    private void setLocationListener() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location l) {
                // Stores the fix in the shared static. It then looks up the observation fragment
                // under the same tag SelectMenu gives it and, if it is attached, asks it to redraw
                // the current position.
                mLastLocation = l;
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("myfragment" + getString(R.string.rete_osservativa));
                if (fragment != null && fragment instanceof ReteOsservativaFragment) {
                    ReteOsservativaFragment myFragment = (ReteOsservativaFragment) fragment;
                    myFragment.doshowMyCurrentLocation();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // getLastLocation is the most recent fix in the delivered batch; it is passed to
                // the inner listener above.
                mLocationListener.onLocationChanged(locationResult.getLastLocation());
            }
        };

        //noinspection MissingPermission
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Callbacks are delivered on the looper of the thread running this method. The
            // returned task is not observed, so a failed request goes unnoticed here.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    locationCallback,
                    Looper.myLooper());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to EasyPermissions is what lets it call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only results for this activity's own request code start location; other codes are
        // ignored.
        if (requestCode == PERMISSIONS_REQUEST) {
            for (String permissions_granted : perms) {
                // A coarse or a fine grant starts location. When both match, initLocationManager
                // sets up once.
                if (permissions_granted.contains("ACCESS_COARSE_LOCATION") || permissions_granted.contains("ACCESS_FINE_LOCATION")) {
                    initLocationManager();
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denied coarse permission shows the explanation dialog; a denial of just the fine
        // permission shows nothing.
        if (requestCode == PERMISSIONS_REQUEST) {
            for (String permissions_denied : perms) {
                if (permissions_denied.contains("ACCESS_COARSE_LOCATION")) {
                    Dialogs.showDialogButtonOK(this, getString(R.string.info), getString(R.string.reject_position_condition));
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.e("LATLNG", location.toString());
        if (MainActivity.mLastLocation == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("myfragment" + 1);
            if (fragment != null && fragment instanceof ReteOsservativaFragment) {
                ReteOsservativaFragment myFragment = (ReteOsservativaFragment) fragment;
                mLastLocation = location;
                myFragment.doshowMyCurrentLocation();
            }
        }
        mLastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public void checkFromNotification() {
    }

    /**
     * Walks only the top-level items of the navigation view's menu; items inside submenus are not
     * visited.
     */
    public void setFontsToAllMenuItem() {
        Menu m = navigationView.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            applyFontToMenuItem(mi);
        }
    }

    private void applyFontToMenuItem(MenuItem mi) {
        MyApplication myapp = (MyApplication) getApplicationContext();

        // Both spans cover the whole title, from 0 to its length. The typeface comes from the
        // application object, and SPAN_INCLUSIVE_INCLUSIVE extends it to text inserted at either
        // edge. The alignment span centres the title.
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", myapp.getRaleway_regular()), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mNewTitle.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, mNewTitle.length(), 0);
        mi.setTitle(mNewTitle);

    }

    /**
     * The tag is "myfragment" plus the title. Because replace removes the fragment previously in
     * the frame, a tag match means the same screen is already showing. In that case no transaction
     * runs, the passed fragment is discarded, and only the title, options menu and drawer are
     * refreshed. Example: choosing News while News is shown keeps the existing NewsFragment.
     */
    public void SelectMenu(Fragment myfragment, String title) {
        getSupportActionBar().setTitle(title);
        if (getSupportFragmentManager().findFragmentByTag("myfragment" + title) == null) {
            last_position = title;

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.replace(
                    R.id.frame
                    , myfragment, "myfragment" + title);

            // commit schedules the transaction rather than running it at once, so the new fragment
            // is attached later on the main thread.
            fragmentTransaction.commit();

            supportInvalidateOptionsMenu();
            mDrawerLayout.closeDrawers();

        } else {
            last_position = title;
            getSupportActionBar().setTitle(title);
            supportInvalidateOptionsMenu();
            mDrawerLayout.closeDrawers();
        }
        // Runs for every selection, including repeats of the current screen, handing
        // GenericUtility the current ad, which may be null.
        GenericUtility.needShowAds(this, mPublisherInterstitialAd);
    }

    /**
     * The location updates and the client end with the activity that asked for them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Rebuilds the current fragment's tag from last_position; a fragment that is found is
        // marked to keep its instance when the activity is recreated.
        if (getSupportFragmentManager().findFragmentByTag("myfragment" + last_position) != null) {
            getSupportFragmentManager().findFragmentByTag("myfragment" + last_position).setRetainInstance(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming gives another chance to show an interstitial, under the same null-ad rules as
        // SelectMenu.
        GenericUtility.needShowAds(this, mPublisherInterstitialAd);
    }

    /**
     * Opens forecasts at a given slide and marks header 2, Previsioni, as checked, repeating the
     * drawer handler's bookkeeping for callers outside the menu.
     */
    public void selectPrevisioniFragment(int pos_slide) {
        SelectMenu(PrevisioniFragment.newInstance(MainActivity.this, pos_slide), getString(R.string.previsioni));
        resetAll();
        ExpandedMenuModel headerItem = listDataHeader.get(2);
        getSupportActionBar().setTitle(headerItem.getName());
        headerItem.setChecked(true);
        mMenuAdapter.setmListDataChild(listDataChild);
        mMenuAdapter.setmListDataHeader(listDataHeader);
        mMenuAdapter.notifyDataSetChanged();
        mDrawerLayout.closeDrawers();
    }


    @Override
    public void onBackPressed() {
        // Compares the toolbar title with the Home string. On Home the default back action runs.
        // On any other screen back returns to Home and checks header 0 instead of leaving the
        // activity.
        if (getSupportActionBar().getTitle().equals(getString(R.string.home))) {
            super.onBackPressed();
        } else {
            SelectMenu(new HomeFragment(), getString(R.string.home));
            resetAll();
            ExpandedMenuModel headerItem = listDataHeader.get(0);
            getSupportActionBar().setTitle(headerItem.getName());
            headerItem.setChecked(true);
            mMenuAdapter.setmListDataChild(listDataChild);
            mMenuAdapter.setmListDataHeader(listDataHeader);
            mMenuAdapter.notifyDataSetChanged();
            mDrawerLayout.closeDrawers();
        }
    }

}
