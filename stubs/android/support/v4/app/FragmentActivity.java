package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Stands in for the support library's v4 FragmentActivity (not served whole here): a framework
 * Activity whose fragment manager is the framework's own, seen through the v4 FragmentManager.
 * Glide 3.7.0 takes any Context that is a FragmentActivity down its support-fragment path, which
 * this replacement cannot carry (see Fragment): callers hand Glide.with an android.app.Activity
 * (e.g. Glide.with((Activity) a)) or an application Context.
 */
public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // A new wrapper each call; the support library returns one shared manager.
        return new FragmentManager(getFragmentManager());
    }

    /** Starts an activity for a v4 fragment; the result comes back to that fragment. */
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
    }
}
