package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the support library's v4 FragmentManager (not served whole here): a view of the
 * framework FragmentManager that deals in v4 fragments only.
 */
public class FragmentManager {

    private final android.app.FragmentManager mManager;

    FragmentManager(android.app.FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mManager.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment f = mManager.findFragmentByTag(tag);
        return f instanceof Fragment ? (Fragment) f : null;
    }

    /** The v4 fragments currently added. */
    public List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<Fragment>();
        for (android.app.Fragment f : mManager.getFragments()) {
            if (f instanceof Fragment) {
                list.add((Fragment) f);
            }
        }
        return list;
    }
}
