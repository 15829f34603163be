package com.cmcm.game.core.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the SDK's pages. The FragmentManager that adds a page sets its activity, view and
 * host and calls the lifecycle methods; the base methods do nothing.
 */
public abstract class PageFragment {
    private Bundle arguments;
    Activity activity;
    View view;
    FragmentManager host;

    public static PageFragment instantiate(Context context, String className) {
        return instantiate(context, className, null);
    }

    public static PageFragment instantiate(Context context, String className, Bundle args) {
        try {
            PageFragment page = (PageFragment) Class.forName(className).newInstance();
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

    public Context getContext() {
        return activity;
    }

    public View getView() {
        return view;
    }

    public FragmentManager getHost() {
        return host;
    }

    public final String getString(int resId) {
        return getContext().getString(resId);
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }
}
