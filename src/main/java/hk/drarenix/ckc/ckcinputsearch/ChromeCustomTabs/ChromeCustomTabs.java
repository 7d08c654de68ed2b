package hk.drarenix.ckc.ckcinputsearch.ChromeCustomTabs;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens a web page in a Custom Tab over the given activity. Set the activity and the URL, then
 * call init.
 */
public class ChromeCustomTabs {
    private Activity activity;
    private String url;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void init() {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }
}
