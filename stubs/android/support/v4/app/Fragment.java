package android.support.v4.app;

/**
 * Stands in for the support library's v4 Fragment (not served whole here). It is the framework's
 * own android.app.Fragment, which already holds every member the app calls (getContext,
 * getActivity, getArguments, setRetainInstance, the lifecycle callbacks).
 * Glide 3.7.0's support-fragment path cannot run on it (its getActivity() answers an Activity,
 * not a FragmentActivity): hand Glide an android.app.Activity or an application Context.
 */
public class Fragment extends android.app.Fragment {
}
