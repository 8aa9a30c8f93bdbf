/*
 * Stores the Context it is attached through, cast to Activity, so subclasses can reach their host
 * activity once attached.
 */
package com.garsavel.yuwenxiezuo.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Keeps the activity that the fragment is attached to in mActivity.
 */
public class BaseFragment extends Fragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached through a context that is
        // not an Activity.
        mActivity = (Activity) context;
    }
}
