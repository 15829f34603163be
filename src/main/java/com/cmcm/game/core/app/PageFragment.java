package com.cmcm.game.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the SDK's pages. The FragmentManager that adds a page sets its activity, view and
 * host and calls the lifecycle methods; the base methods do nothing. There is no start/stop
 * step: pages use onStart()/onStop() for their own purposes.
 */
public abstract class PageFragment {
    private Bundle arguments;
    Activity activity;
    View view;
    FragmentManager host;
    int containerId;
    /**
     * True only while the page is in a container; created stays true for a kept page.
     */
    boolean added;
    boolean created;

    public static PageFragment instantiate(Context context, String className) {
        return instantiate(context, className, null);
    }

    public static PageFragment instantiate(Context context, String className, Bundle args) {
        try {
            // Needs a public no-argument constructor; any failure, cast errors included, becomes a
            // RuntimeException naming the class.
            PageFragment page = (PageFragment) Class.forName(className).newInstance();
            // Null args leave the new page without arguments.
            if (args != null) {
                page.setArguments(args);
            }
            return page;
        } catch (Exception e) {
            throw new RuntimeException("Unable to instantiate page " + className, e);
        }
    }

    public void setArguments(Bundle args) {
        this.arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Null while the page is not attached, so both getString methods then throw
     * NullPointerException.
     */
    public Context getContext() {
        return activity;
    }

    public View getView() {
        return view;
    }

    public FragmentManager getHost() {
        return host;
    }

    /**
     * getHost, getFragmentManager and getPageManager all return the same manager.
     */
    public FragmentManager getFragmentManager() {
        return host;
    }

    public FragmentManager getPageManager() {
        return host;
    }

    /**
     * Whether the page is in its container (shown or hidden) of a live activity.
     */
    public final boolean isAdded() {
        return activity != null && added;
    }

    public final String getString(int resId) {
        return getContext().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    /**
     * The host shows no options menu, so there is nothing to set.
     */
    public void setHasOptionsMenu(boolean hasMenu) {
    }

    /**
     * A page lives as long as its activity, which handles configuration changes itself
     * (manifest configChanges), so there is nothing more to keep.
     */
    public void setKeepAlive(boolean keepAlive) {
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null means no view: the manager then skips onViewCreated and setHidden has no
        // effect.
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }
}
