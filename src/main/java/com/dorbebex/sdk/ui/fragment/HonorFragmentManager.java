/*
 * Process-wide singleton that keeps mStacks in step with the pages in one container view, so the
 * top of the stack is the visible page. init must run first with the host's fragment manager and
 * container id, as HonorMainActivity.onCreate does. Each change builds a fade-animated
 * transaction, updates the stack alongside it and commits allowing state loss. Finishing the
 * activity clears the stack.
 */
package com.dorbebex.sdk.ui.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.Stack;

public class HonorFragmentManager {
    private static HonorFragmentManager mInstance = new HonorFragmentManager();
    private FragmentManager mFragmentManager;
    private int mContainerViewId;
    public Stack<BaseFragment> mStacks = new Stack<>();
    private HonorFragmentManager() {

    }

    public static HonorFragmentManager getInstance() {
        return mInstance;
    }

    public void init(FragmentManager fragmentManager, int containerViewId) {
        mFragmentManager =fragmentManager;
        mContainerViewId = containerViewId;
    }

    /**
     * Hides the old top rather than removing it, so back can show it again with its state kept.
     */
    public void add(BaseFragment fragment) {
        FragmentTransaction transaction = beginTransaction();
        if (!isEmpty()) {
            transaction.hide(mStacks.peek());
        }
        mStacks.push(fragment);
        transaction.add(mContainerViewId, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes the old top instead of hiding it, so the stack depth stays the same.
     */
    public void replaceForeground(BaseFragment fragment) {
        FragmentTransaction transaction = beginTransaction();
        if (!isEmpty()) {
            transaction.remove(mStacks.pop());
        }
        mStacks.push(fragment);
        transaction.add(mContainerViewId, fragment);
        transaction.commitAllowingStateLoss();
    }

    public void replace(BaseFragment fragment) {
        FragmentTransaction transaction = beginTransaction();
        transaction.replace(mContainerViewId, fragment)
                .commitAllowingStateLoss();
        // The container drops every page it holds, so the stack does too.
        mStacks.clear();
        mStacks.push(fragment);
    }

    /**
     * All four slots (enter, exit, pop enter and pop exit) use a fade.
     */
    private FragmentTransaction beginTransaction() {
        return mFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                        android.R.animator.fade_in, android.R.animator.fade_out);
    }

    /**
     * On an empty stack peek finishes the activity, so hide and show end it too.
     */
    public void hide(Activity activity) {
        BaseFragment fragment = peek(activity);
        if (fragment != null) {
            beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    public void show(Activity activity) {
        BaseFragment fragment = peek(activity);
        if (fragment != null) {
            beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    public void back(Activity activity, boolean isBackPressed) {
        back(activity, isBackPressed, true);
    }

    /**
     * Pops only when a page remains below the top. With one page and
     * isFinishActivityWhenNoFragment false, nothing changes, and the caller's next add lands on
     * top of that page.
     */
    public void back(Activity activity, boolean isBackPressed, boolean isFinishActivityWhenNoFragment) {
        FragmentTransaction transaction = beginTransaction();
        if (mStacks.size() > 1) {
            transaction.remove(mStacks.pop());
            transaction.show(peek(activity));
        } else if (isFinishActivityWhenNoFragment) {
            finishActivity(activity, isBackPressed);
        }
        transaction.commitAllowingStateLoss();
    }

    public BaseFragment peek(Activity activity) {
        if (isEmpty()) {
            finishActivity(activity);
            return null;
        }
        return mStacks.peek();
    }

    public boolean isEmpty() {
        return mStacks.isEmpty();
    }

    /**
     * isCancel sets the flag that notifyResult reads in onDestroy, and the cast needs a
     * HonorMainActivity.
     */
    public void finishActivity(Activity activity, boolean isCancel) {
        if (isCancel) {
            ((HonorMainActivity) activity).destroyActivityByUserCancel = true;
        }
        activity.finish();
        mStacks.clear();
    }

    public void finishActivity(Activity activity) {
        finishActivity(activity, false);
    }

    /**
     * The system back key does nothing on a page whose back flag is off.
     */
    public void onBackPressed(Activity activity) {
        if (isEmpty()) {
            finishActivity(activity, true);
        } else {
            if (peek(activity).isShowBack()) {
                peek(activity).back(true);
            }
        }
    }
}
