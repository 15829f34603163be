/*
 * Records add, replace and hide operations in call order; commit hands the record to the
 * FragmentManager, which runs it later from its pending queue. run applies the operations, and for
 * a back-stack transaction keeps the replaced pages and pushes itself. popBackStackImmediate later
 * calls reverse, which undoes the operations last first and needs the removed lists that run
 * filled in.
 */
package com.cmcm.game.core.app;

import com.cmcm.game.core.fragment.PageTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The PageTransaction of a FragmentManager. Pages that a back-stack transaction takes out of
 * their container keep their instance (without a view) until Back puts them in again.
 */
final class BackStackRecord extends PageTransaction {
    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_HIDE = 3;

    private static final class Op {
        final int cmd;
        final int containerId;
        final PageFragment page;
        /**
         * Filled by run for a replace; reverse reads it, so reverse is only valid after run.
         */
        List<PageFragment> removed;

        Op(int cmd, int containerId, PageFragment page) {
            this.cmd = cmd;
            this.containerId = containerId;
            this.page = page;
        }
    }

    private final FragmentManager manager;
    private final ArrayList<Op> ops = new ArrayList<Op>();
    /**
     * Set by addToBackStack; decides whether replaced pages are kept and whether run pushes this
     * record.
     */
    private boolean addToBackStack;

    BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    @Override
    public PageTransaction replace(int containerId, PageFragment page) {
        ops.add(new Op(OP_REPLACE, containerId, page));
        return this;
    }

    @Override
    public PageTransaction add(int containerId, PageFragment page) {
        ops.add(new Op(OP_ADD, containerId, page));
        return this;
    }

    @Override
    public PageTransaction hide(PageFragment page) {
        ops.add(new Op(OP_HIDE, page.containerId, page));
        return this;
    }

    @Override
    public PageTransaction addToBackStack(String name) {
        // The name is not stored; only the flag matters.
        addToBackStack = true;
        return this;
    }

    @Override
    public int commit() {
        // Nothing changes now; the operations run on a later main-looper pass or in
        // executePendingTransactions. Returns a back-stack id, or -1.
        return manager.enqueue(this, addToBackStack);
    }

    @Override
    public int commitAllowingStateLoss() {
        // Behaves exactly like commit; no saved-state check is made.
        return commit();
    }

    void run() {
        for (Op op : ops) {
            if (op.cmd == OP_ADD) {
                manager.addPage(op.page, op.containerId, null);
            } else if (op.cmd == OP_REPLACE) {
                // pagesIn returns a new list, so removing pages below does not disturb this loop.
                op.removed = manager.pagesIn(op.containerId);
                for (PageFragment page : op.removed) {
                    // With the back stack the pages stay created (kept) so reverse can show them
                    // again; otherwise they are destroyed.
                    manager.removePage(page, addToBackStack);
                }
                manager.addPage(op.page, op.containerId, null);
            } else {
                // Hiding only sets the view to GONE; the page stays added and keeps its view.
                manager.setHidden(op.page, true);
            }
        }
        if (addToBackStack) {
            // Pushed only after every operation has run, so a pop never sees a half-applied
            // record.
            manager.pushBackStack(this);
        }
    }

    /**
     * Undoes run(), last operation first.
     */
    void reverse() {
        // Undone from the last operation back, so with replace then hide the hidden page is shown
        // again before the replace is undone.
        for (int i = ops.size() - 1; i >= 0; i--) {
            Op op = ops.get(i);
            if (op.cmd == OP_ADD) {
                manager.removePage(op.page, false);
            } else if (op.cmd == OP_REPLACE) {
                // Passing false destroys the page that the replace added.
                manager.removePage(op.page, false);
                for (PageFragment page : op.removed) {
                    // The kept pages are still created, so addPage skips onCreate and only makes
                    // their views again, bottom first.
                    manager.addPage(page, op.containerId, null);
                }
            } else {
                manager.setHidden(op.page, false);
            }
        }
    }
}
