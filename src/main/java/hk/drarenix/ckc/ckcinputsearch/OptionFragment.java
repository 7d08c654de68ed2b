/*
 * Builds the settings screen from R.xml.preferences and wires five entries to actions on the
 * hosting MainActivity: feedback email, website view, rating, sharing and about.
 * onCreatePreferences loads the XML and then runs init, which casts the host and attaches a click
 * listener to each entry. onCreateView gives the list a white background. The lifecycle callbacks
 * only log, and only when debug mode was on at creation; onDestroy drops the activity and view
 * references.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Preference screen whose entries hand each click to the hosting MainActivity.
 */
public class OptionFragment extends PreferenceFragmentCompat {

    /**
     * Copied once when the fragment is created, so later changes to AppSetting.getDebugMode() do not reach
     * this instance.
     */
    private Boolean DebugMode = AppSetting.getDebugMode();

    /**
     * Holds the view only from onCreateView until onDestroy.
     */
    private View rootView;
    /**
     * Set in init and cleared in onDestroy. The listeners read it when a click happens, not when
     * they are attached.
     */
    private MainActivity mActivity;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.preferences, rootKey);

        //Initialization
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class builds the preference list view; only its background is changed here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        rootView.setBackgroundColor(getResources().getColor(android.R.color.white) );
        return rootView;
    }

    @Override
    public void onStart(){
        // AppSetting.getDebugMode() must not return null, because each of these checks unboxes the
        // Boolean.
        if (DebugMode) Log.v(getClass().toString(), "onStart");
        super.onStart();
    }

    @Override
    public void onResume(){
        if (DebugMode) Log.v(getClass().toString(), "onResume");
        super.onResume();
    }

    @Override
    public void onPause(){
        if (DebugMode) Log.v(getClass().toString(), "onPause");
        super.onPause();
    }

    @Override
    public void onStop(){
        if (DebugMode) Log.v(getClass().toString(), "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy(){
        //Release
        CleanAll();

        if (DebugMode) Log.v(getClass().toString(), "onDestroy");
        super.onDestroy();
    }

    /**
     * Drops the activity and view references so the destroyed fragment holds on to neither.
     */
    private void CleanAll(){
        mActivity = null;
        rootView = null;
    }

    /**
     * The host activity must be a MainActivity, or the cast throws. Each key below must exist in
     * R.xml.preferences, since findPreference results are used without a null check.
     */
    private void init(){
        // This runs from onCreatePreferences, after the fragment is attached, so getActivity
        // returns the host here.
        mActivity = (MainActivity) getActivity();

        // One Preference variable is reused for each entry, and each listener is attached before
        // the variable moves on to the next key.
        Preference setpref = findPreference("feedback_preference");
        setpref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference){
                if (DebugMode) Log.d("feedback_preference", "Click");
                // The address and subject are read from string resources each time the entry is
                // clicked.
                mActivity.composeEmail(getResources().getString(R.string.email_address), getResources().getString(R.string.email_subject));
                // Returning true marks the click as handled, so the preference does no default
                // action of its own.
                return true;
            }
        });

        setpref = findPreference("website_preference");
        setpref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference){
                if (DebugMode) Log.d("website_preference", "Click");
                // The website address comes from a string resource and opens inside the host's
                // webview.
                mActivity.showWebview(getResources().getString(R.string.app_website));
                return true;
            }
        });

        setpref = findPreference("marks_preference");
        setpref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference){
                if (DebugMode) Log.d("marks_preference_title", "Click");
                mActivity.rateApp();
                return true;
            }
        });

        setpref = findPreference("share_preference");
        setpref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference){
                if (DebugMode) Log.d("share_preference", "Click");
                mActivity.shareToFD();
                return true;
            }
        });

        setpref = findPreference("aboutus_preference");
        setpref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference){
                if (DebugMode) Log.d("aboutus_preference", "Click");
                mActivity.showAboutUs();
                return true;
            }
        });
    }
}
