package com.cmcm.game.core.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.game.core.fragment.PageTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the pages and dialogs of one activity: pages in containers of its content, a back
 * stack of transactions, and the activity's results, saved state and end handed on to the pages.
 */
public class FragmentManager {
    final Activity activity;
    /** Pages in their containers, bottom first. */
    private final ArrayList<PageFragment> added = new ArrayList<PageFragment>();
    /** Pages a back-stack transaction took out of their container: created, without a view. */
    private final ArrayList<PageFragment> kept = new ArrayList<PageFragment>();
    private final ArrayList<BackStackRecord> backStack = new ArrayList<BackStackRecord>();
    private final ArrayList<BackStackRecord> pending = new ArrayList<BackStackRecord>();
    /**
     * Tied to the main looper, so a commit from any thread runs its operations on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable execPending = new Runnable() {
        @Override
        public void run() {
            executePendingTransactions();
        }
    };
    private int nextBackStackId;
    private boolean destroyed;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    public PageTransaction beginTransaction() {
        return new BackStackRecord(this);
    }

    int enqueue(BackStackRecord transaction, boolean addToBackStack) {
        pending.add(transaction);
        // Removing before posting keeps at most one run queued; several commits in one pass then
        // run together, in commit order.
        handler.removeCallbacks(execPending);
        handler.post(execPending);
        // Ids count from 0 and advance only for back-stack commits: back-stack, plain, back-stack
        // commits return 0, -1, 1.
        return addToBackStack ? nextBackStackId++ : -1;
    }

    public boolean executePendingTransactions() {
        boolean ran = false;
        // Also runs transactions committed while earlier ones were running; nothing runs once the
        // activity is destroyed.
        while (!pending.isEmpty() && !destroyed) {
            pending.remove(0).run();
            ran = true;
        }
        return ran;
    }

    /**
     * Undoes the last transaction put on the back stack; false when there is none.
     */
    public boolean popBackStackImmediate() {
        // Runs what is still pending first, so a transaction committed just before Back can be
        // popped.
        executePendingTransactions();
        if (backStack.isEmpty()) {
            return false;
        }
        // Taken off the stack before it is undone.
        backStack.remove(backStack.size() - 1).reverse();
        return true;
    }

    void pushBackStack(BackStackRecord transaction) {
        backStack.add(transaction);
    }

    List<PageFragment> pagesIn(int containerId) {
        List<PageFragment> pages = new ArrayList<PageFragment>();
        for (PageFragment page : added) {
            if (page.containerId == containerId) {
                pages.add(page);
            }
        }
        return pages;
    }

    /**
     * Attaches and creates the page if it is new, then makes its view and puts it on top of the
     * container: onAttach, onCreate, onCreateView, onViewCreated, onActivityCreated.
     */
    void addPage(PageFragment page, int containerId, Bundle savedState) {
        // A null activity means the page is new or was destroyed, so onAttach runs again.
        if (page.activity == null) {
            page.activity = activity;
            page.host = this;
            page.onAttach(activity);
        }
        // A kept page coming back from the back stack is not created again, but it does get a new
        // view.
        if (!page.created) {
            page.created = true;
            page.onCreate(savedState);
        }
        kept.remove(page);
        page.containerId = containerId;
        page.added = true;
        // Appended, so the page is on top and pagesIn lists pages bottom first.
        added.add(page);
        // If no view has this id, container is null and a page that returns a view fails at
        // addView.
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        page.view = page.onCreateView(activity.getLayoutInflater(), container, savedState);
        if (page.view != null) {
            container.addView(page.view);
            page.onViewCreated(page.view, savedState);
        }
        // Runs even when the page made no view.
        page.onActivityCreated(savedState);
    }

    /**
     * Takes the page's view out of its container; a kept page stays created for the back stack,
     * any other is destroyed and detached.
     */
    void removePage(PageFragment page, boolean keep) {
        // Removing a page that is not added does nothing, so a repeated remove never destroys
        // twice.
        if (!added.remove(page)) {
            return;
        }
        page.added = false;
        if (page.view != null) {
            // The page sees onDestroyView while its view is still in the container.
            page.onDestroyView();
            ((ViewGroup) page.view.getParent()).removeView(page.view);
            page.view = null;
        }
        if (keep) {
            kept.add(page);
        } else {
            destroy(page);
        }
    }

    private void destroy(PageFragment page) {
        // Cleared so that an instance added again goes through onCreate again.
        page.created = false;
        page.onDestroy();
        page.onDetach();
        page.activity = null;
        page.host = null;
    }

    void setHidden(PageFragment page, boolean hidden) {
        if (page.view != null) {
            page.view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Copied so pages can add or remove pages while results are dispatched. Kept pages get no
        // results; hidden ones do.
        for (PageFragment page : new ArrayList<PageFragment>(added)) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Saves each shown page with its arguments and its own state; the back stack is not kept.
     */
    public void saveState(Bundle outState) {
        ArrayList<Bundle> pages = new ArrayList<Bundle>();
        for (PageFragment page : added) {
            // Hidden pages are skipped; a page without a view is saved.
            if (page.view != null && page.view.getVisibility() != View.VISIBLE) {
                continue;
            }
            Bundle state = new Bundle();
            page.onSaveInstanceState(state);
            Bundle saved = new Bundle();
            saved.putString("class", page.getClass().getName());
            // Arguments may be null; restore then instantiates without them.
            saved.putBundle("args", page.getArguments());
            saved.putInt("container", page.containerId);
            saved.putBundle("state", state);
            pages.add(saved);
        }
        outState.putParcelableArrayList("cm:pages", pages);
    }

    /**
     * Makes the pages saveState kept anew, each with its saved state; false when none were saved.
     */
    public boolean restoreState(Bundle savedState) {
        // Pages come back in saved order, bottom first, on top of any pages already added; each
        // class needs a public no-argument constructor.
        ArrayList<Bundle> pages = savedState.getParcelableArrayList("cm:pages");
        if (pages == null || pages.isEmpty()) {
            return false;
        }
        for (Bundle saved : pages) {
            PageFragment page = PageFragment.instantiate(activity, saved.getString("class"), saved.getBundle("args"));
            // The saved state reaches onCreate, onCreateView, onViewCreated and onActivityCreated.
            addPage(page, saved.getInt("container"), saved.getBundle("state"));
        }
        return true;
    }

    /**
     * Ends every page, top first, when the activity is destroyed.
     */
    public void dispatchDestroy() {
        // Set first, so no pending or later-committed transaction can run.
        destroyed = true;
        handler.removeCallbacks(execPending);
        pending.clear();
        // Counts down by index because removePage takes the page out of added.
        for (int i = added.size() - 1; i >= 0; i--) {
            removePage(added.get(i), false);
        }
        // Kept pages have no view, so they only need destroying.
        for (PageFragment page : kept) {
            destroy(page);
        }
        kept.clear();
        // Dropped, so popBackStackImmediate() returns false from now on.
        backStack.clear();
    }
}
