/*
 * Runs the app's main screen: a toolbar, a navigation drawer and one content frame whose fragment
 * depends on the login flag in preferences and on the platform configuration. Startup is a chain
 * of callbacks. onCreate reads the platform from the launching intent, builds the auth header and
 * asks the presenter for the user. The user callbacks then either request the platform, when none
 * was passed in, or choose the initial fragment, and the platform callbacks do the same. The
 * drawer, the back button and a search popup then swap fragments or open other activities, with
 * search results and item clicks coming back through presenter callbacks.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.OldCartFragment;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.InteractivitiesFragment;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresent;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentFragment;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountFragment;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.OldShopFragment;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyConfig;
import ly.count.android.sdk.DeviceId;

public class MainActivity extends AppCompatActivity
        implements MainActivityInterface,
        NavigationView.OnNavigationItemSelectedListener,
        RegisterFragment.OnFragmentInteractionListener,
        LoginFragment.OnLoginInteractionListener,
        SearchContentAdapter.OnItemClickListener {

    /**
     * Log tag used only by initCountly; the other log calls pass their own literal tags.
     */
    private static final String TAG = "MainActivity";
    /**
     * True between this instance's onStart and onStop; the user and platform callbacks only switch
     * fragments while it is true.
     */
    boolean active = false;
    /**
     * Keeps mCastSession in step with session start, resume and end. onResume adds it and onPause
     * removes it, so it only hears events while the activity is in the foreground.
     */
    private final SessionManagerListener<CastSession> mSessionManagerListener =
            new MySessionManagerListener();
    /**
     * Bound by ButterKnife.bind in onCreate; changeUsernameHeader loads the platform's
     * getLogo_mono image into it.
     */
    protected @BindView(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbarLogo)
    ImageView toolbarLogo;
    /**
     * Closed after each drawer selection and by the back button when open, and used as the anchor
     * view for the snackbars in showError.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar)
    protected Toolbar toolbar;
    /**
     * Anchor for the snackbar that showMedia shows when no content came back.
     */
    @BindView(R.id.main_container)
    RelativeLayout mainContainer;
    /**
     * Filled by the component's inject call in onCreate, which runs before both presenters are
     * created, so they receive the injected instance.
     */
    @Inject
    SharedPreferences sharedPreferences;
    private String auth;
    private NavigationView navigationView;
    /**
     * Set by getUserData, setUserData and onSuccessLogin and passed into fragment arguments; it
     * stays null when the user request fails, and fragments then receive null.
     */
    private User user;
    /**
     * Comes from the intent extra or from the platform request. It stays null when that request
     * fails, which is why most branches test it before use.
     */
    private Platform platformData;
    /**
     * This view and the two below are looked up again each time openSearchPopUp runs.
     * showSearchContent and showNoContentSearch use them, so search results only have views to
     * update after a popup has been opened.
     */
    private RecyclerView recyclerContent;
    private ProgressBar progressBar;
    private TextView tvNoSearchedContent;
    /**
     * Dismissed by successGetCategory and showMedia once they have started the next activity.
     */
    private PopupWindow popupWindow;
    /**
     * Created in onCreate; setToolbarColor recolors its arrow drawable, so it can only run after
     * onCreate has set this field.
     */
    private ActionBarDrawerToggle toggle;
    private CastContext mCastContext;
    private CastSession mCastSession;
    /**
     * Created lazily by getResources and reused on every later call.
     */
    private Res res;
    private PresenterInterface presenterInterface;
    private MediaContentPresentInterface mediaContentPresentInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((OblemexApp) getApplicationContext()).getComponent().inject(this);
        // Both presenters get the preferences injected just above and report back through this
        // activity's interface methods.
        presenterInterface = new Presenter(this, sharedPreferences);
        mediaContentPresentInterface = new MediaContentPresent(this, sharedPreferences);
        // Fills toolbar, drawer, toolbarLogo and mainContainer. setSupportActionBar and the drawer
        // toggle below use these views, so the bind has to come first.
        ButterKnife.bind(this);
        // Runs before the auth field is built; sendStatistic reads the token from preferences
        // itself, so the order does not matter to it.
        getIntentFromPush();


        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar on the previous
        // line, so these two calls must stay in this order.
        setActionBarTitle("");
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Draws the drawer indicator to match whether the drawer is open or closed.
        toggle.syncState();

        // Kept so that onResume and onPause add and remove the session listener on the same
        // manager.
        mCastContext = CastContext.getSharedInstance(this);

        // The extra may be absent. In that case the platform is fetched after the user callbacks,
        // and analytics and drawer items are set up in onSuccessGetPlatformData instead of below.
        platformData = (Platform) getIntent().getSerializableExtra(Globals.PLATFORM);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        if (platformData != null) {
            initCountly();
            setNavigationDrawerIcons();
        }
        // The header is the token type and the access token joined by a space, for example "Bearer
        // abc123". It is read here, renewed by a login, and searches and content requests reuse it.
        auth = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
        // The answer arrives in getUserData(User) or getUserDataError, and both continue the
        // startup chain.
        presenterInterface.getUserData(this, auth);

        if (Utils.getPreferencesBoolean(sharedPreferences, Globals.IS_LOGIN)) {
            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            firebaseMessaging.setAutoInitEnabled(true);
        }

    }

    /**
     * Requires platformData to be non-null, because its subscriptions are read first. When the
     * user is logged out and subscriptions exist, only the login item stays visible. Otherwise the
     * login item shows when logged out, account, interactivities and link show when logged in,
     * content always shows, and shop and cart need both a shop platform and a login. Example:
     * logged out, subscriptions null, shop true leaves only login and content visible.
     */
    private void setNavigationDrawerIcons() {
        boolean isLogin = Utils.getPreferencesBoolean(sharedPreferences, Globals.IS_LOGIN);
        boolean isSuscription = (platformData.getSubscriptions() != null);

        if (!isLogin && isSuscription ) {
            navigationView.getMenu().findItem(R.id.nav_shop).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_account).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_cart).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_content).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_interac).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_link).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_login).setVisible(true);
        } else {
            if (platformData != null) {
                navigationView.getMenu().findItem(R.id.nav_login).setVisible(!isLogin);
                navigationView.getMenu().findItem(R.id.nav_account).setVisible(isLogin);
                navigationView.getMenu().findItem(R.id.nav_content).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_interac).setVisible(isLogin);
                navigationView.getMenu().findItem(R.id.nav_link).setVisible(isLogin);

                if (platformData.getIs_shop() && isLogin) {
                    navigationView.getMenu().findItem(R.id.nav_cart).setVisible(true);
                    navigationView.getMenu().findItem(R.id.nav_shop).setVisible(true);
                } else {
                    navigationView.getMenu().findItem(R.id.nav_shop).setVisible(false);
                    navigationView.getMenu().findItem(R.id.nav_cart).setVisible(false);
                }
            }
        }
    }

    @Override
    public Resources getResources() {
        // Every getResources call on this activity returns the same Res instance, which wraps the
        // framework resources and is built on the first call.
        if (res == null) {
            res = new Res(super.getResources(), getApplicationContext());
        }
        return res;
    }


    private void getIntentFromPush() {
        // 0 is the default when the extra is missing, so a notification id of 0 is treated as no
        // notification.
        int notificationId = getIntent().getIntExtra("NOTIFICATION_ID", 0);
        if (notificationId != 0) {
            sendStatistic(notificationId);
        }
    }

    /**
     * Sets the header name to the given text, or to the stored PLATFNAME preference when the text
     * is empty. onErrorGetPlatformData passes "" to take that path. With a platform, the header
     * background uses the menu image and falls back to the first intro entry's background. The
     * getLogo_mono image goes to both the header and the toolbar. Each call finishes by recoloring
     * the drawer items.
     */
    private void changeUsernameHeader(String text) {
        // Obtienes el NavigationHeaderView
        navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        TextView tvNav = headerView.findViewById(R.id.nav_username);
        ImageView navLogo = headerView.findViewById(R.id.nav_logo);
        ImageView imageLogo = headerView.findViewById(R.id.image_logo);

        if (text.length() != 0) {
            tvNav.setText(text);
        } else{
            tvNav.setText(Utils.getPreferencesString(sharedPreferences, Globals.PLATFNAME));
        }
        if (platformData != null) {
            //Imagen de logo
            if(platformData.getMenu_image() != null && !platformData.getMenu_image().isEmpty()){
                Picasso.get().load(platformData.getMenu_image()).into(imageLogo);
            } else if (platformData.getIntroData() != null && platformData.getIntroData().size() > 0 && !platformData.getIntroData().get(0).getBackground().isEmpty()){
                Picasso.get().load(platformData.getIntroData().get(0).getBackground()).into(imageLogo);
            }
            if(platformData.getLogo_mono() != null && !platformData.getLogo_mono().isEmpty()){
                Picasso.get().load(platformData.getLogo_mono()).into(navLogo);
                Picasso.get().load(platformData.getLogo_mono()).into(toolbarLogo);
            }
        }

        adaptColorNavigationItem();
    }

    /**
     * ColorStateList uses the first state set that matches. Unchecked items get colorSecundary,
     * checked items get primaryText, and the empty set matches anything else as a fallback. The
     * same list tints both the text and the icons, so the selected entry stands out.
     */
    private void adaptColorNavigationItem() {
        int[][] state = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
                , new int[]{}
        };

        int[] colors = new int[]{
                getResources().getColor(R.color.colorSecundary),
                getResources().getColor(R.color.primaryText)
                , getResources().getColor(R.color.colorSecundary)
        };

        ColorStateList myList = new ColorStateList(state, colors);
        navigationView.setItemTextColor(myList);
        navigationView.setItemIconTintList(myList);
    }

    /**
     * The login branch builds a new LoginFragment with no back stack entry. The content branch
     * reuses a MediaContentFragment found by tag, adds a back stack entry and executes it at once.
     * commit throws IllegalStateException once the activity state has been saved; that exception
     * is only logged and the switch is skipped.
     */
    private void selectInitialFragment(boolean isLogin) {
        // The platform's subscriptions decide between login and content. Without a platform (its
        // request failed) the content cannot be shown, so the login screen is.
        if (platformData == null || (!isLogin && platformData.getSubscriptions() != null)) {
            LoginFragment fragment = null;
            try {
                // platformData may be null on this branch; newInstance receives it as it is.
                fragment = LoginFragment.newInstance(platformData);
                // Chosen by fragment type, so the login screen gets the base toolbar colors.
                setToolbarColor(fragment);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, fragment, LoginFragment.TAG).commit();
            } catch (IllegalStateException e) {
                Log.d("MainActivity", e.getMessage());
            }

        } else {
            navigationView.getMenu().findItem(R.id.nav_content).setChecked(true);

            Bundle bundle = new Bundle();
            bundle.putSerializable(Globals.PLATAFORMA, platformData);
            bundle.putSerializable(Globals.USER, user);

            // A reused fragment keeps its state and its old arguments, because the new bundle is
            // set only on a fresh instance.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(MediaContentFragment.TAG);
            if (fragment == null) {
                fragment = new MediaContentFragment();
                fragment.setArguments(bundle);
            }

            setToolbarColor(fragment);

            try {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment, MediaContentFragment.TAG)
                        .addToBackStack(MediaContentFragment.TAG)
                        .commit();
                // Runs the commit right away, so getFragments in onBackPressed sees the switch
                // immediately.
                getSupportFragmentManager().executePendingTransactions();
            } catch (IllegalStateException e) {
                Log.d("MainActivity", e.getMessage());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added on each resume and removed in onPause. A session started before
        // this point is read once when the field is still null.
        mCastContext.getSessionManager().addSessionManagerListener(
                mSessionManagerListener, CastSession.class);
        if (mCastSession == null) {
            mCastSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        }
    }

    @Override
    protected void onPause() {
        mCastContext.getSessionManager().removeSessionManagerListener(
                mSessionManagerListener, CastSession.class);

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // super.onBackPressed is never called, so back never pops the back stack directly.
            // With more than one fragment, when the second is content or login, back asks whether
            // to exit. Otherwise back returns to the initial fragment for the current login flag.
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList.size() > 1
                    && (fragmentList.get(1) instanceof MediaContentFragment
                    || fragmentList.get(1) instanceof LoginFragment)) {
                this.showExitApp();
            } else {
                if (Utils.getPreferencesBoolean(sharedPreferences, Globals.IS_LOGIN)) {
                    selectInitialFragment(true);
                } else {
                    selectInitialFragment(false);
                }
            }
        }
    }

    /**
     * Confirming with yes logs out through the presenter with the stored client id and access
     * token when Globals.ISPLATAFORMA is set; otherwise it just finishes the activity. Choosing no
     * only closes the dialog.
     */
    private void showExitApp() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
            Log.d("PLATFORM", "ISPLATAFORMA:" + Globals.ISPLATAFORMA);
            if (Globals.ISPLATAFORMA) {
                Log.d("PLATFORM", "!= NULL");
                this.presenterInterface.setLogout(this, Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID), Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN), true);
            } else {
                Log.d("PLATFORM", "NULL");
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), null);
        builder.setTitle(getResources().getString(R.string.action_exit));
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("ONOPTIONSITEM", "SELECT:" + item.getItemId());
        // The home case only logs. Search opens the popup and, as the last case, needs no break.
        // Every item still goes to super, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d("ONOPTIONSITEM", "BACK:" + item.getItemId());
                break;
            case R.id.action_search: {
                openSearchPopUp(toolbar);
            }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The popup fills the display minus 48dp in each dimension and sits 96dp below the top. For
     * example, a 1080 by 1920 pixel display where 48dp is 144 pixels gives a 936 by 1776 popup
     * placed 288 pixels down.
     */
    private void openSearchPopUp(View view) {
        // layout of the popup window
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_window, null);

        // get device size
        Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        // fill the window
        int height = size.y - Utils.convertDpToPixels(48, this);
        int width = size.x - Utils.convertDpToPixels(48, this);

        // show the popup window
        popupWindow = new PopupWindow(popupView, width, height, true);
        popupWindow.showAtLocation(view, Gravity.TOP, 0, Utils.convertDpToPixels(96, this));

        // dismiss the popup window when touched
        popupView.setOnTouchListener((v, event) -> {
            popupWindow.dismiss();
            return v.performClick();
        });

        recyclerContent = popupView.findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.recycler_search_content);
        progressBar = popupView.findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.pb_search_content);
        tvNoSearchedContent = popupView.findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.tv_no_searched_content);

        SearchView searchView = popupView.findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.searchView);
        // Finds the SearchView's inner text field by its framework resource name so the typed text
        // can be shown in white.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = searchView.findViewById(id);
        textView.setTextColor(Color.WHITE);
        // Both a submit and every text change, including clearing the field, switch to the loading
        // state and search with the current auth header. Returning false leaves the default
        // SearchView handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String textContent) {
                progressBar.setVisibility(View.VISIBLE);
                recyclerContent.setVisibility(View.INVISIBLE);
                tvNoSearchedContent.setVisibility(View.INVISIBLE);
                presenterInterface.searchContent(textContent, getApplicationContext(), auth);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                progressBar.setVisibility(View.VISIBLE);
                recyclerContent.setVisibility(View.INVISIBLE);
                tvNoSearchedContent.setVisibility(View.INVISIBLE);
                presenterInterface.searchContent(newText, getApplicationContext(), auth);

                return false;
            }
        });
    }

    /**
     * Each case picks a fragment and a tag. Cases that set replaceFragment share one transaction
     * at the end, with slide animations, a back stack entry named by the tag, immediate execution
     * and a checked item. The action_cart case clears the whole back stack and commits without a
     * back stack entry. The default case leaves the fragment null, so setToolbarColor applies the
     * base colors. The drawer always closes and the method returns true.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();

        String tag = "";
        boolean replaceFragment = false;
        switch (item.getItemId()) {
            case R.id.nav_content:
                bundle.putSerializable(Globals.PLATAFORMA, platformData);
                bundle.putSerializable(Globals.USER, user);
                // A content fragment already present is reused, and this bundle becomes its
                // arguments in the shared step below.
                fragment = getSupportFragmentManager().findFragmentByTag(MediaContentFragment.TAG);
                if (fragment == null) {
                    fragment = new MediaContentFragment();
                }
                tag = MediaContentFragment.TAG;
                replaceFragment = true;
                break;
            case R.id.nav_shop:
                bundle.putSerializable(Globals.PLATAFORMA, platformData);
                fragment = new OldShopFragment();
                bundle.putSerializable(Globals.USER, user);
                tag = OldShopFragment.TAG;
                replaceFragment = true;
                break;
            case R.id.action_cart:
                // Checks the drawer's cart item, since the selected item is not the drawer entry
                // and replaceFragment stays false.
                navigationView.getMenu().findItem(R.id.nav_cart).setChecked(true);
                fragment = new OldCartFragment();
                bundle.putSerializable("USER", user);
                bundle.putSerializable(Globals.PLATAFORMA, platformData);
                FragmentManager fragmentManagerCart = getSupportFragmentManager();
                FragmentTransaction transactionCart = fragmentManagerCart.beginTransaction();
                fragment.setArguments(bundle);
                transactionCart.setCustomAnimations(R.anim.right_fragment, R.anim.right_exit, R.anim.right_fragment, R.anim.right_exit);
                // Popping inclusively with a null name removes every back stack entry, so the cart
                // becomes the only screen left.
                fragmentManagerCart.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transactionCart.replace(R.id.content_frame, fragment).commit();
                setToolbarColor(fragment);
                break;
            case R.id.nav_cart:
                fragment = new OldCartFragment();
                bundle.putSerializable(Globals.PLATAFORMA, platformData);
                tag = OldCartFragment.TAG;
                replaceFragment = true;
                break;
            case R.id.nav_account:
                bundle.putSerializable(Globals.PLATAFORMA, platformData);
                fragment = new MyAccountFragment();
                tag = MyAccountFragment.TAG;
                replaceFragment = true;
                break;
            case R.id.nav_link:
                fragment = new LinkFragment();
                tag = LinkFragment.TAG;
                replaceFragment = true;
                break;
            case R.id.nav_interac:
                fragment = new InteractivitiesFragment();
                tag = InteractivitiesFragment.TAG;
                replaceFragment = true;
                break;
            case R.id.nav_login:
                bundle.putSerializable(Globals.PLATAFORMA, platformData);
                fragment = new LoginFragment();
                tag = "login";
                replaceFragment = true;
                break;
            default:
                fragment = null;
                break;
        }

        // Runs for every case; a null fragment fails the instanceof test and gets the base colors.
        setToolbarColor(fragment);

        if (replaceFragment) {
            // Every replaced fragment gets the user under the "USER" key, on top of any keys its
            // case set.
            bundle.putSerializable("USER", user);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Each case that sets replaceFragment also assigns a fragment, so it is non-null here.
            fragment.setArguments(bundle);
            transaction.setCustomAnimations(R.anim.right_fragment, R.anim.right_exit, R.anim.right_fragment, R.anim.right_exit);
            transaction.replace(R.id.content_frame, fragment, tag);
            transaction.addToBackStack(tag);
            transaction.commit();
            getSupportFragmentManager().executePendingTransactions();
            item.setChecked(true);
        }

        if (drawer != null) drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * The content fragment gets a black bar with a white title and arrow. Any other fragment,
     * including null, gets colorPrimaryBase with a black title and arrow.
     */
    private void setToolbarColor(Fragment fragment) {
        if (fragment instanceof MediaContentFragment) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
            toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryBase));
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));
            toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.black));
        }
    }

    //de fragment de login
    @Override
    public void onFragmentInteraction(Uri uri) {
        Log.d("MAIN", "INTERACTION");
    }

    @Override
    public void showError(String menssage) {
        // Anchored on the drawer, so the message shows over whichever screen is current.
        Snackbar.make(drawer, menssage, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Saves the login flag, then restarts the activity with its own launching intent. The new
     * instance reads IS_LOGIN as true in onCreate, so the drawer and the initial fragment follow
     * the logged-in branch. When the original intent carried a platform extra, the restart skips
     * the platform request.
     */
    @Override
    public void ShowSuccess() {
        Toast.makeText(this, getString(R.string.success_loggin), Toast.LENGTH_SHORT).show();
        Utils.saveLogin(sharedPreferences, true);
        Log.d("MAINACTIVITY", "ON RESTART");
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * getSupportActionBar returns the toolbar only after setSupportActionBar, so this may only be
     * called after onCreate has set it.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }


    /**
     * Needs platformData to be non-null. The analytics instance is shared, so it is set up once,
     * and only when the platform's API key is non-empty. Once initialized, each call records the
     * intro view again. onCreate and onSuccessGetPlatformData each call this method.
     */
    public void initCountly() {

        Log.d(TAG, "INICIO COUNTLY: " + platformData.getStatistics_url());

        if (Countly.sharedInstance().isInitialized() == false && !platformData.getStatistics_api_key().isEmpty()) {
            CountlyConfig config = new CountlyConfig()
                    .setContext(this)
                    .setServerURL(platformData.getStatistics_url())
                    .setAppKey(platformData.getStatistics_api_key())
                    .setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
                    .setIdMode(DeviceId.Type.ADVERTISING_ID)
                    .enableCrashReporting()
                    .setLoggingEnabled(true);
            Countly.sharedInstance().init(config);
        }

        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().recordView(Globals.STATS_Intro);
        }
    }


    /**
     * Builds the header from preferences rather than from auth, because onCreate calls this before
     * auth is set. The notification id is sent as a string and the device's ANDROID_ID as the
     * serial.
     */
    private void sendStatistic(int notificationId) {
        String token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE)
                + " " +
                Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
        @SuppressLint("HardwareIds") String serial = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String idNotification = String.valueOf(notificationId);
        presenterInterface.sendStadistic(this, token, idNotification, serial, "ACR", "USE");
    }

    @Override
    public void onSuccessSendACR() {
        Log.d("SEND STADISTIC", "OK");
    }

    @Override
    public void onErrorSendACR() {
        Log.d("SEND STADISTIC", "ERROR");
    }

    /**
     * Stores the user and its id only when the body is non-null. Without a platform it requests
     * one, and the chain continues in the platform callbacks. With a platform it fills the header,
     * checks the first drawer item and picks the initial fragment, but only while active. Example:
     * an answer arriving after onStop updates the header and leaves the fragment unchanged.
     */
    @Override
    public void getUserData(User body) {
        Log.d("USER", "SUCCESS");
        if (body != null) {
            this.user = body;
            Utils.setUserId(sharedPreferences, user.getId());
        }
        if (platformData == null) {
            Log.d("USER", "PLATAFORMDATE == NULL");
            presenterInterface.getPlatformData(this, auth);
        } else {
            changeUsernameHeader(platformData.getName());
            navigationView.getMenu().getItem(0).setChecked(true);
            if (active) {
                if (Utils.getPreferencesBoolean(sharedPreferences, Globals.IS_LOGIN)) {
                    selectInitialFragment(true);
                } else {
                    selectInitialFragment(false);
                }
            }
        }
    }

    /**
     * Takes the same path as getUserData without storing a user, so user keeps its previous value
     * or stays null.
     */
    @Override
    public void getUserDataError() {
        Log.d("USER", "ERROR");
        if (platformData == null) {
            presenterInterface.getPlatformData(this, auth);
        } else {
            changeUsernameHeader(platformData.getName());
            navigationView.getMenu().getItem(0).setChecked(true);
            if (active) {
                if (Utils.getPreferencesBoolean(sharedPreferences, Globals.IS_LOGIN)) {
                    selectInitialFragment(true);
                } else {
                    selectInitialFragment(false);
                }
            }
        }
    }

    @Override
    public void setUserData(User body) {
        this.user = body;
    }

    /** LoginFragment restarts this activity after a login; the user is kept as setUserData does. */
    @Override
    public void onSuccessLogin(User user) {
        this.user = user;
    }

    /**
     * Only the access token is blanked; the token type and the login flag remain. A later onCreate
     * therefore builds a header like "Bearer " with nothing after the space.
     */
    @Override
    public void logoutSuccess() {
        Log.d("MainActivity", "SUCCESS LOGOUT");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Globals.ACCESS_TOKEN, "");
        editor.apply();
        Log.wtf("MainActivity", "pClient:" + Globals.pClient_id);
    }

    /**
     * Blanks the token just as logoutSuccess does, so the local token is gone whatever the server
     * answered.
     */
    @Override
    public void errorLogout() {
        Log.d("MainActivity", "ERROR AL DESLOGUEAR");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Globals.ACCESS_TOKEN, "");
        editor.apply();
    }

    /**
     * Long.parseLong throws NumberFormatException when expires_in is not a whole number, and then
     * nothing is saved. After saving, a new user request starts the chain again, which can switch
     * the fragment.
     */
    @Override
    public void successLogin(LoginResponse body) {
        Log.d("MainActivity", "SUCCESS LOGIN");
        Utils.saveTokens(sharedPreferences, body.getAccess_token(), body.getToken_type(),
                Long.parseLong(body.getExpires_in()), body.getRefresh_token(), body.getScope(), true);
        // The new header replaces the one read in onCreate, for this request and the later ones.
        auth = body.getToken_type() + " " + body.getAccess_token();
        presenterInterface.getUserData(this, auth);
    }

    @Override
    public void errorLogin() {
        Log.d("MainActivity", "ERROR AL LOGUEAR");
    }

    @Override
    public void finishAppLogout() {
        Log.d("MainActivity", "LOGOUT");
        // Clears every preference, including the login flag and the stored platform name, before
        // the activity finishes.
        sharedPreferences.edit().clear().apply();
        finish();
    }

    @Override
    public void sendGCM() {
        Log.d("MainActivity", "SENDGCM");
    }

    /**
     * platformData is assigned before setNavigationDrawerIcons because that method dereferences
     * it. The URL base is set before the platform is saved, so the stored copy includes it. Unlike
     * the other callbacks, this one picks the initial fragment without checking active. Analytics
     * start only after the fragment has been chosen.
     */
    @Override
    public void onSuccessGetPlatformData(Platform platform) {
        Log.d("MainActivity", "SUCCESS GET PLATFORM");
        platformData = platform;
        setNavigationDrawerIcons();
        platform.setUrlBase(Globals.API_URL_BASE);
        Utils.setPlatformData(sharedPreferences, platform);
        changeUsernameHeader(platform.getName());
        navigationView.getMenu().getItem(0).setChecked(true);
        if (Utils.getPreferencesBoolean(sharedPreferences, Globals.IS_LOGIN)) {
            selectInitialFragment(true);
        } else {
            selectInitialFragment(false);
        }
        initCountly();

    }

    /**
     * platformData stays null here, so selectInitialFragment always shows login whatever the flag.
     * The drawer items are never adjusted and keep their layout defaults. The header falls back to
     * the stored platform name.
     */
    @Override
    public void onErrorGetPlatformData() {
        changeUsernameHeader("");
        navigationView.getMenu().getItem(0).setChecked(true);
        if (active) {
            if (Utils.getPreferencesBoolean(sharedPreferences, Globals.IS_LOGIN)) {
                selectInitialFragment(true);
            } else {
                selectInitialFragment(false);
            }
        }
    }

    /**
     * A non-empty list gets a new adapter on each call, with this activity handling item clicks.
     * The no-results text was already hidden when the query started.
     */
    @Override
    public void showSearchContent(List<ContentCategory> categories) {
        if (categories.size() > 0) {
            progressBar.setVisibility(View.INVISIBLE);
            recyclerContent.setVisibility(View.VISIBLE);
            recyclerContent.setLayoutManager(new LinearLayoutManager(this));
            SearchContentAdapter mAdapter = new SearchContentAdapter(categories, this);
            recyclerContent.setAdapter(mAdapter);
        } else {
            recyclerContent.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            tvNoSearchedContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNoContentSearch() {
        recyclerContent.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        tvNoSearchedContent.setVisibility(View.VISIBLE);
    }

    /**
     * Follows a click in the search popup, so popupWindow is set when it is dismissed here.
     */
    @Override
    public void successGetCategory(ContentCategory categories) {
        Intent intent = new Intent(this, ContentListActivity.class);
        intent.putExtra(Globals.CATEGORY, categories);
        intent.putExtra(Globals.PLATFORM, platformData);
        startActivity(intent);
        // Override transitions: we don't want the normal window animation in addition
        // to our custom one
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        popupWindow.dismiss();
    }

    /**
     * Content is sent under the same CATEGORY key used for categories. From Lollipop on, the
     * platform is sent too. Older versions send only the content and use a fade transition.
     */
    @Override
    public void showMedia(Content content) {
        if (content == null) {
            Snackbar.make(mainContainer, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(this, MediaContentActivity.class);
                intent.putExtra(Globals.CATEGORY, content);
                intent.putExtra(Globals.PLATFORM, platformData);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MediaContentActivity.class);
                intent.putExtra(Globals.CATEGORY, content);
                startActivity(intent);
                // Override transitions: we don't want the normal window animation in addition
                // to our custom one
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            popupWindow.dismiss();
        }
    }

    /**
     * A category that is not final fetches content, and a final one fetches a category; both use
     * the current auth header.
     */
    @Override
    public void onItemClick(ContentCategory model) {
        if (!model.is_final()) {
            mediaContentPresentInterface.getContent(this, auth, model.getId());
        } else {
            mediaContentPresentInterface.getCategory(this, auth, model.getId());
        }
    }

    /**
     * Start and resume store the session. End clears the field only when the ended session is the
     * one being tracked. Every other event is ignored.
     */
    private class MySessionManagerListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionEnded(CastSession session, int error) {
            if (session == mCastSession) {
                mCastSession = null;
            }
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            mCastSession = session;
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            mCastSession = session;
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }

    }

}
