/*
 * Hosts one page chosen at creation and relays the pages' callbacks to the caller through a single
 * result Intent. The activity answers RESULT_OK from the start, and the Intent fills in as login,
 * logout and pay callbacks arrive, so leaving at any point returns whatever has been reported so
 * far. Page state goes through the FragmentManager: it is restored after recreation and saved with
 * the instance state, and it receives activity results, back presses and destruction.
 */
package com.cmcm.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.cmcm.game.core.account.LoginEntryPage;
import com.cmcm.game.core.account.LoginSelectorPage;
import com.cmcm.game.core.account.PayFragment;
import com.cmcm.game.core.account.ProfileFragment;
import com.cmcm.game.core.app.FragmentManager;
import com.cmcm.game.core.internal.BasePage;
import com.cmcm.game.core.internal.PayResultCallback;
import com.cmcm.game.core.internal.ResultCallback;
import com.cmcm.game.core.internal.StateCallback;
import com.cmcm.game.sdk.CMLoginResult;
import com.cmcm.game.sdk.CMLogoutResult;
import com.cmcm.game.sdk.CMPayResult;

/**
 * The activity that hosts the SDK's pages. It opens the page named by the int extra
 * activity:key_page_type (12 login, 3 login selector, 2 pay, 7 profile) with the intent's extras
 * as its arguments, and collects what the pages report in one result Intent.
 */
public class CMSdkActivity extends Activity implements ResultCallback, StateCallback, PayResultCallback {
    /**
     * One Intent for the activity's whole life, so each result extra is added to it and earlier
     * extras stay.
     */
    private final Intent result = new Intent();
    private FragmentManager pageManager;

    public static Intent newIntent(Context context) {
        return new Intent(context, CMSdkActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any page exists, so even an immediate back press returns RESULT_OK with an
        // empty Intent.
        setResult(RESULT_OK, result);
        pageManager = new FragmentManager(this);
        // A restored back stack already holds the pages, so adding the first page again would
        // duplicate it.
        if (savedInstanceState != null && pageManager.restoreState(savedInstanceState)) {
            return;
        }
        Class<? extends BasePage> pageClass;
        switch (getIntent().getIntExtra("activity:key_page_type", 0)) {
            case 12:
                pageClass = LoginEntryPage.class;
                break;
            case 3:
                pageClass = LoginSelectorPage.class;
                break;
            case 2:
                pageClass = PayFragment.class;
                break;
            case 7:
                pageClass = ProfileFragment.class;
                break;
            default:
                // An unknown or absent page type (the default 0) ends the activity with the empty
                // OK result.
                finish();
                return;
        }
        pageManager.beginTransaction()
                .add(android.R.id.content, BasePage.createPage(this, pageClass, getIntent().getExtras()))
                .commit();
    }

    @Override
    public void onResult(boolean success, String token) {
        putResult("cm_key_login_result", new CMLoginResult(success, token));
    }

    @Override
    public void onStateChanged(boolean success) {
        // Only a successful state change is reported; a failed one adds nothing.
        if (success) {
            putResult("cm_key_logout_result", new CMLogoutResult());
        }
    }

    @Override
    public void onPayResult(boolean success, String cpOrderId, String cmOrderId) {
        putResult("cm_key_pay_result", new CMPayResult(success, cpOrderId, cmOrderId));
    }

    private void putResult(String key, Parcelable value) {
        result.putExtra(key, value);
        setResult(RESULT_OK, result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pageManager.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first pops a page; the activity itself closes only when no page is left to pop.
        if (!pageManager.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pageManager.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        pageManager.dispatchDestroy();
        super.onDestroy();
    }
}
