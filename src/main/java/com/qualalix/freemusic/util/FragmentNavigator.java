/*
 * Shortens fragment replacement on a FragmentManager. The overloads chain from fewest to most
 * arguments: no back stack by default, then a fresh transaction, then a tag, and the last one does
 * the replace. The tag is the fragment's own tag, or its class's simple name when it has none.
 * Each replace is committed at once with commitAllowingStateLoss.
 */
package com.qualalix.freemusic.util;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 降低一些代码量，使得一些套路语句变得简单化
 * <p>
 * 在一些情况下，我们的fragment的名字就是其tag
 */
public class FragmentNavigator {

    private FragmentManager fragmentManager;

    private FragmentNavigator(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public static FragmentNavigator create(FragmentManager fragmentManager) {
        return new FragmentNavigator(fragmentManager);
    }

    /**
     * Returns a new transaction each time, so a caller can add steps to it before passing it to a
     * replaceFragment overload that takes one.
     */
    public FragmentTransaction beginTransaction() {
        return fragmentManager.beginTransaction();
    }

    public void replaceFragment(@IdRes int containerId, Fragment fragment) {
        replaceFragment(containerId, fragment, false);
    }

    public void replaceFragment(@IdRes int containerId, Fragment fragment, boolean
            addBackStack) {
        replaceFragment(containerId, fragment, addBackStack, beginTransaction());
    }

    public void replaceFragment(@IdRes int containerId, Fragment fragment, boolean addBackStack, FragmentTransaction fragmentTransaction) {
        String tag = fragment.getTag();
        // A fragment not yet added with a tag has a null tag. It then falls back to the simple
        // class name, so it can later be found by that name.
        if (tag == null || tag.trim().isEmpty()) {
            tag = fragment.getClass().getSimpleName();
        }
        replaceFragment(containerId, fragment, addBackStack, fragmentTransaction, tag);
    }

    public void replaceFragment(@IdRes int containerId, Fragment fragment, boolean addBackStack, FragmentTransaction fragmentTransaction, @NonNull String tagName) {
        fragmentTransaction.replace(containerId, fragment, tagName);
        if (addBackStack) {
            // With a null back-stack name, a back press undoes this replace and restores the
            // previous fragment.
            fragmentTransaction.addToBackStack(null);
        }
        // The transaction is committed here, so a caller that passes its own transaction must not
        // commit it again. commitAllowingStateLoss also commits after the activity has saved its
        // state.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
