package com.cmcm.game.core.fragment;

import com.cmcm.game.core.app.PageFragment;

/**
 * A set of page operations on one FragmentManager, run together after commit. Put on the back
 * stack, the whole set is undone by Back.
 */
public abstract class PageTransaction {

    /**
     * Removes every page in the container, hidden ones included, then adds this one.
     */
    public abstract PageTransaction replace(int containerId, PageFragment page);

    /**
     * Puts the page on top without removing the pages already in the container.
     */
    public abstract PageTransaction add(int containerId, PageFragment page);

    /**
     * Only the page's view is hidden; the page stays in its container.
     */
    public abstract PageTransaction hide(PageFragment page);

    /**
     * Pages the transaction removes are then kept instead of destroyed, and
     * popBackStackImmediate() undoes the whole set.
     */
    public abstract PageTransaction addToBackStack(String name);

    /**
     * Runs the operations on the main thread once the current work there is done.
     */
    public abstract int commit();

    public abstract int commitAllowingStateLoss();
}
