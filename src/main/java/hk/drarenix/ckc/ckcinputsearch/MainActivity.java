/*
 * Hosts a three-tab screen (search, bookmarks, option) whose fragments are added once to one
 * container and switched by hiding and showing, so each keeps its view state between switches. The
 * bottom navigation listener calls showFragment, which updates currentFragment and rebuilds the
 * action bar menu through setupMenu. That same field picks which menu items are inflated and which
 * tab name is saved before recreation. On recreation, initApp finds the existing fragments by
 * their class-name tags and restores the saved tab. The public methods launch email, a custom tab,
 * the store page, a share sheet, the about screen and the word detail screen.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import hk.drarenix.ckc.ckcinputsearch.ChromeCustomTabs.ChromeCustomTabs;

public class MainActivity extends AppCompatActivity {

    /**
     * Read from AppSetting once, when this activity instance is constructed; it only gates the
     * lifecycle logging below.
     */
    public Boolean DebugMode = AppSetting.getDebugMode();

    /**
     * The tab now visible: showFragment hides it before showing the next one, setupMenu compares
     * against it by identity, and onSaveInstanceState stores its class name.
     */
    private Fragment currentFragment;
    /**
     * One instance per tab for the life of the activity; each is tagged with its class name so
     * initApp can find it again after recreation.
     */
    private SearchFragment fg_search;
    private BookmarksFragment fg_bookmarks;
    private OptionFragment fg_option;
    /** The menu provider of the current tab, replaced on each switch. */
    private MenuProvider menuProvider;

    /** Handles single back-press pending state for double-back-to-exit behavior. */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Maps each tab id to its fragment and title; any id other than search or bookmarks falls
     * through to the option tab. Returning true lets the navigation view mark the item selected.
     */
    private final NavigationBarView.OnItemSelectedListener mOnItemSelectedListener = new NavigationBarView.OnItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            if (item.getItemId() == R.id.navigation_search) {
                showFragment(fg_search);
                setActionBarTitle(getResources().getString(R.string.navigation_search_text));
            } else if (item.getItemId() == R.id.navigation_bookmarks) {
                showFragment(fg_bookmarks);
                setActionBarTitle(getResources().getString(R.string.navigation_bookmarks_text));
            } else {
                showFragment(fg_option);
                setActionBarTitle(getResources().getString(R.string.navigation_option_text));
            }

            return true;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AppSetting.setPackageName(getPackageName());
        // The package name is set on the line above because it is read straight back here; the
        // result is the play store URL plus the query "?id=<package>&hl=en".
        AppSetting.setPlayStoreAppUrl(AppSetting.getPlayStoreUrl() + "?id=" + AppSetting.getPackageName() + "&hl=en");

        /** Back Callback */
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            // The first press only arms the flag and shows a toast; a second press while armed
            // calls finishAffinity, finishing this activity and those below it in the same task
            // affinity.
            public void handleOnBackPressed() {

                if (MainActivity.this.doubleBackToExitPressedOnce) {
                    finishAffinity();
                    return;
                }

                MainActivity.this.doubleBackToExitPressedOnce = true;
                Toast.makeText(MainActivity.this.getBaseContext(), R.string.exit_app_Msg, Toast.LENGTH_SHORT).show();
                // Disarms the flag 2000 ms later on the main thread: presses at 0 s and 1.5 s
                // exit, while presses at 0 s and 2.5 s just show the toast again.
                new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            }
        };
        // Registered with this activity as lifecycle owner and created enabled, so it takes every
        // back press while the activity is started.
        getOnBackPressedDispatcher().addCallback(this, callback);

        /** Initialize App */
        initActionBar();
        // initActionBar must run before initApp, because initApp sets the title through the
        // TextView inside the custom action bar view.
        initBottomNavigationView();
        initApp(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context context) {

        // Runs before onCreate; an empty code, which is also the default, leaves the context's
        // locale untouched.
        String appLangCode = AppContentStatus.getLocaleValue(context, "locale", "");
        if(!appLangCode.isEmpty()) {
            PublicFunction.setLocale(context, appLangCode);
        }

        super.attachBaseContext(context);
    }

    @Override
    protected void onStart() {
        if (DebugMode) {
            Log.d(getClass().toString(), "onStart");
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (DebugMode) {
            Log.d(getClass().toString(), "onResume");
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (DebugMode) {
            Log.d(getClass().toString(), "onPause");
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (DebugMode) {
            Log.d(getClass().toString(), "onStop");
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (DebugMode) {
            Log.d(getClass().toString(), "onDestroy");
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the same class name used as the fragment tag, so initApp can match it against the
        // restored fragments.
        outState.putString("STATE_FRAGMENT_SHOW", currentFragment.getClass().getName());
        super.onSaveInstanceState(outState);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Inflated without a parent because setCustomView applies the centred layout params built
        // on the next line; the title stays blank until a tab sets it.
        View view = getLayoutInflater().inflate(R.layout.actionbar_background, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView action_bar_title = view.findViewById(R.id.actionbar_textview);
        action_bar_title.setText("");
        actionBar.setCustomView(view, layout);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private void setActionBarTitle(String str) {
        // Looked up in the window on every call, so it only works after initActionBar has
        // installed the custom view.
        TextView action_bar_title = findViewById(R.id.actionbar_textview);
        action_bar_title.setText(str);
    }

    private void initBottomNavigationView() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnItemSelectedListener(mOnItemSelectedListener);
    }

    private void setupMenu() {
        // Removing the previous provider keeps providers from piling up on each switch; adding or
        // removing one invalidates the options menu, so onCreateMenu reruns against the new
        // currentFragment.
        if (menuProvider != null) {
            removeMenuProvider(menuProvider);
        }
        menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                // Each fragment switch replaces this provider; clearing first leaves only the
                // current tab's items. The option tab gets none.
                menu.clear();
                if(currentFragment == fg_search) {
                    menuInflater.inflate(R.menu.action_camera, menu);
                }
                else if(currentFragment == fg_bookmarks) {
                    menuInflater.inflate(R.menu.action_delete, menu);
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Handles no item here, so each click passes on to other menu handlers.
                return false;
            }
        };
        addMenuProvider(menuProvider);
    }

    private void initApp(Bundle savedInstanceState) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the three fragments, so they
        // are looked up by tag instead of created again, which would add duplicates.
        if (savedInstanceState != null) {

            String setActiveFragment = savedInstanceState.getString("STATE_FRAGMENT_SHOW");
            fg_search = (SearchFragment) fragmentManager.findFragmentByTag(SearchFragment.class.getName());
            fg_bookmarks = (BookmarksFragment) fragmentManager.findFragmentByTag(BookmarksFragment.class.getName());
            fg_option = (OptionFragment) fragmentManager.findFragmentByTag(OptionFragment.class.getName());

            // With no saved name the search tab is shown, as on a fresh start.
            if(TextUtils.isEmpty(setActiveFragment)) {
                fragmentManager.beginTransaction().show(fg_search).hide(fg_bookmarks).hide(fg_option).commitAllowingStateLoss();
                currentFragment = fg_search;
                setActionBarTitle(getResources().getString(R.string.navigation_search_text));
            } else {
                // Each branch shows one tab, hides the other two and sets the matching title; the
                // three class names differ, so at most one branch matches.
                if(setActiveFragment.equals(fg_search.getClass().getName())) {
                    fragmentManager.beginTransaction().show(fg_search).hide(fg_bookmarks).hide(fg_option).commitAllowingStateLoss();
                    currentFragment = fg_search;
                    setActionBarTitle(getResources().getString(R.string.navigation_search_text));
                }
                else if(setActiveFragment.equals(fg_bookmarks.getClass().getName())) {
                    fragmentManager.beginTransaction().show(fg_bookmarks).hide(fg_search).hide(fg_option).commitAllowingStateLoss();
                    currentFragment = fg_bookmarks;
                    setActionBarTitle(getResources().getString(R.string.navigation_bookmarks_text));
                }
                else if(setActiveFragment.equals(fg_option.getClass().getName())) {
                    fragmentManager.beginTransaction().show(fg_option).hide(fg_search).hide(fg_bookmarks).commitAllowingStateLoss();
                    currentFragment = fg_option;
                    setActionBarTitle(getResources().getString(R.string.navigation_option_text));
                }
            }

        } else {
            /** Default is Content_Search*/
            fg_search = new SearchFragment();
            fg_bookmarks = new BookmarksFragment();
            fg_option = new OptionFragment();
            // All three fragments go into one transaction, each tagged with its class name, and
            // the search tab starts visible.
            fragmentManager.beginTransaction()
                    .add(R.id.mContent, fg_search, fg_search.getClass().getName())
                    .add(R.id.mContent, fg_bookmarks, fg_bookmarks.getClass().getName())
                    .add(R.id.mContent, fg_option, fg_option.getClass().getName())
                    .show(fg_search).hide(fg_bookmarks).hide(fg_option)
                    .commitAllowingStateLoss();
            currentFragment = fg_search;
            setActionBarTitle(getResources().getString(R.string.navigation_search_text));
        }

        // Runs last, once currentFragment is chosen, so the first menu matches the visible tab.
        setupMenu();
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Hiding and showing in one transaction avoids a frame with both tabs visible or neither;
        // currentFragment must be updated before setupMenu reads it.
        fragmentManager.beginTransaction().hide(currentFragment).show(fragment).commitAllowingStateLoss();
        currentFragment = fragment;
        setupMenu();
    }

    /* Menu option */
    public void composeEmail(String emailAddr, String emailSubj) {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the address goes
        // in as a one-element EXTRA_EMAIL array.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddr});
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubj);
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.intent_chooser_title)));
        } catch (ActivityNotFoundException ex) {
            // Shown when no activity can handle the chooser intent, instead of letting the
            // exception escape.
            Toast.makeText(this, R.string.no_email_app_installed, Toast.LENGTH_SHORT).show();
        }
    }

    public void showWebview(String link) {
        // A new ChromeCustomTabs is built per call, and the activity and URL are set before init.
        ChromeCustomTabs cct = new ChromeCustomTabs();
        cct.setActivity(this);
        cct.setUrl(link);
        cct.init();
    }

    public void rateApp() {
        // Tries the market URL first and falls back to the play store URL when no activity handles
        // the first intent.
        try {
            //Try Google play
            startActivity(rateIntentForUrl(AppSetting.getMarketUrl()));
        } catch (ActivityNotFoundException anfe) {
            //Market (Google play) app seems not installed, let's try to open a webbrowser
            startActivity(rateIntentForUrl(AppSetting.getPlayStoreUrl()));
        }
    }

    private Intent rateIntentForUrl(String url) {
        // Appends the package as the id query: a base URL "X" becomes "X?id=<package>".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a separate task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
        return intent;
    }

    public void shareToFD() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Replaces the %android% and %ios% placeholders in share_msg with the two link strings;
        // the chooser title is left empty.
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.share_msg)
                        .replace("%android%",getResources().getString(R.string.share_android_link))
                        .replace("%ios%",getResources().getString(R.string.share_ios_link)));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, ""));
    }

    public void showAboutUs() {
        Intent intent = new Intent();
        intent.setClass(this, AboutUs.class);
        startActivity(intent);
        // From API 34 the transition is set with overrideActivityTransition, and older versions
        // use overridePendingTransition; both run right after startActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    public void IntentWordDetailPage(String inputStr, String output) {

        // Opens the detail screen only when output is not the no-result text, passing the input as
        // the "selected_word" extra; output must not be null.
        if(!output.equals(getString(R.string.ckccode_no_result_found))) {
            Intent intent = new Intent();
            intent.setClass(this, WordDetail.class);
            Bundle bundle = new Bundle();
            bundle.putString("selected_word", inputStr);
            intent.putExtras(bundle);
            startActivity(intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                this.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }

    }
    /* Language Support */
    public void setAppLocale(String appCode) {
        // Only forwards the code and this activity to PublicFunction.setLocale.
        PublicFunction.setLocale(this, appCode);
    }

}
