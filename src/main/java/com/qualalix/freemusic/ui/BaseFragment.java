/*
 * Base for fragments hosted by a MusicBaseActivity. Subclasses supply a layout id and an initViews
 * hook, and onCreateView inflates that layout and passes the new view to initViews, reusing the
 * same root view on later calls. Visibility hints reach onUserVisibilityChanged, except the first
 * one. openActivity starts another activity and puts the given bundle under the "intentData"
 * extra.
 */
package com.qualalix.freemusic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach by casting the host, so attaching to an activity that is not a
     * MusicBaseActivity throws ClassCastException.
     */
    protected MusicBaseActivity activity;
    protected View rootView;
    private boolean initialized = false;
    /**
     * The first setUserVisibleHint call is swallowed, so a call with false followed by one with
     * true forwards only true.
     */
    private boolean firstVisibilityPending = true;

    public void openActivity(Class<?> classToOpen,Bundle bundle) {
        Intent intent = new Intent(getActivity(), classToOpen);
        intent.putExtra("intentData",bundle);
        getActivity().startActivity(intent);
    }

    protected abstract void initViews(View contentView, @Nullable Bundle savedInstanceState, LayoutInflater inflater);

    protected abstract int getLayoutResId();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (firstVisibilityPending) {
            firstVisibilityPending = false;
        } else {
            onUserVisibilityChanged(isVisibleToUser);
        }
    }

    protected void onUserVisibilityChanged(boolean visible) {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MusicBaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept root view is first detached from its old parent so the new container can add it
        // again; initViews runs only when the layout is freshly inflated.
        if (rootView == null || rootView.getId() != getLayoutResId()) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            initViews(rootView, savedInstanceState, inflater);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
