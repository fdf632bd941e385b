/*
 * Keeps a stack of fragment tags for each tab and drives the FragmentManager from it. switchTab
 * detaches the shown fragment and attaches the chosen tab's top fragment. popFragment and
 * clearStack remove tags and their fragments from the top of the shown tab. Both paths end in
 * showTop, which attaches the new top or creates the tab's root through the RootFragmentListener,
 * and every change is committed and executed at once before the TransactionListener hears of it.
 * onSaveInstanceState writes the stacks, the shown tab and the tag counter, and the constructor
 * reads them back from that bundle.
 */
package com.valdevio.newworldcompanion.common.backstackmanager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one stack of fragments per tab in one container. Only the top fragment of the shown tab
 * is attached: leaving a tab detaches it (pausing and stopping it), showing one attaches it again.
 */
public class FragNavController {
    private static final String STATE_CURRENT_TAB = "fragnav_current_tab";
    private static final String STATE_TAG_COUNT = "fragnav_tag_count";
    /**
     * Each tab's stack is saved under this prefix plus the tab index, e.g. "fragnav_stack_2".
     */
    private static final String STATE_STACK = "fragnav_stack_";

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final RootFragmentListener rootFragmentListener;
    private final TransactionListener transactionListener;
    /**
     * One list of tags per tab, bottom first; keeping only tags lets the stacks be saved in a
     * Bundle.
     */
    private final List<ArrayList<String>> stacks = new ArrayList<>();
    /**
     * Stays -1 until a tab is shown; isRootFragment and clearStack then treat the controller as
     * having nothing to pop.
     */
    private int currentTab = -1;
    /**
     * Grows with each created root and is saved, so tags made after a restore don't repeat
     * restored ones.
     */
    private int tagCount;

    private FragNavController(Builder builder) {
        fragmentManager = builder.fragmentManager;
        containerId = builder.containerId;
        rootFragmentListener = builder.rootFragmentListener;
        transactionListener = builder.transactionListener;
        Bundle state = builder.savedInstanceState;
        // The tab count comes from rootFragmentListener; without that builder call it is 0, and
        // switchTab rejects every index.
        for (int tab = 0; tab < builder.numberOfTabs; tab++) {
            ArrayList<String> saved = state == null ? null : state.getStringArrayList(STATE_STACK + tab);
            stacks.add(saved == null ? new ArrayList<>() : saved);
        }
        if (state != null) {
            currentTab = state.getInt(STATE_CURRENT_TAB, -1);
            // Read without a default, so a bundle lacking the key gives 0.
            tagCount = state.getInt(STATE_TAG_COUNT);
        }
    }

    public static Builder newBuilder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
        return new Builder(savedInstanceState, fragmentManager, containerId);
    }

    /**
     * Shows the top fragment of the tab at index, creating its root fragment the first time.
     */
    public void switchTab(int index, FragNavTransactionOptions options) {
        if (index < 0 || index >= stacks.size()) {
            throw new IndexOutOfBoundsException("No tab at index " + index);
        }
        Fragment current = getCurrentFragment();
        // Showing the current tab again does nothing, but only when its top fragment exists;
        // otherwise the tab is shown again below.
        if (index == currentTab && current != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current != null) {
            transaction.detach(current);
        }
        currentTab = index;
        Fragment fragment = showTop(transaction);
        transaction.commit();
        // Runs the commit now, so the fragment is already added or attached when the listener gets
        // it.
        fragmentManager.executePendingTransactions();
        if (transactionListener != null) {
            transactionListener.onTabTransaction(fragment, index);
        }
    }

    /**
     * Removes the top fragment of the shown tab and shows the one below it.
     */
    public void popFragment() {
        // isRootFragment is also true with no shown tab or an empty stack, so popFragment throws
        // in those cases too.
        if (isRootFragment()) {
            throw new IllegalStateException("The root fragment of a tab can't be popped");
        }
        popFragments(1);
    }

    /**
     * Removes every fragment of the shown tab above its root.
     */
    public void clearStack() {
        if (currentTab >= 0 && !isRootFragment()) {
            // A stack of 4 tags pops 3, leaving only the root.
            popFragments(stacks.get(currentTab).size() - 1);
        }
    }

    public boolean isRootFragment() {
        // True when no tab is shown, or when the shown tab holds only its root or nothing at all.
        return currentTab < 0 || stacks.get(currentTab).size() <= 1;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_TAB, currentTab);
        outState.putInt(STATE_TAG_COUNT, tagCount);
        for (int tab = 0; tab < stacks.size(); tab++) {
            outState.putStringArrayList(STATE_STACK + tab, stacks.get(tab));
        }
    }

    private void popFragments(int count) {
        ArrayList<String> stack = stacks.get(currentTab);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < count; i++) {
            // The tag is dropped even when no fragment carries it, so the stack always shrinks by
            // count.
            Fragment popped = fragmentManager.findFragmentByTag(stack.remove(stack.size() - 1));
            if (popped != null) {
                transaction.remove(popped);
            }
        }
        // The tab is shown with more than one tag here, because popFragment and clearStack only
        // call popFragments when isRootFragment is false.
        Fragment fragment = showTop(transaction);
        transaction.commit();
        fragmentManager.executePendingTransactions();
        if (transactionListener != null) {
            transactionListener.onFragmentTransaction(fragment, TransactionType.POP);
        }
    }

    /**
     * Attaches the top fragment of the current tab, or adds the tab's root fragment when the
     * stack is empty or its fragment is gone.
     */
    private Fragment showTop(FragmentTransaction transaction) {
        ArrayList<String> stack = stacks.get(currentTab);
        // Shows the top fragment as it was left, keeping its state; a null result means no
        // fragment carries that tag any more.
        Fragment fragment = stack.isEmpty() ? null : fragmentManager.findFragmentByTag(stack.get(stack.size() - 1));
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            // Drops the stale tags so the stack restarts with only the new root.
            stack.clear();
            fragment = rootFragmentListener.getRootFragment(currentTab);
            // The tag is the class name plus the counter, so if the third root created is of class
            // a.B, its tag is "a.B3".
            String tag = fragment.getClass().getName() + (++tagCount);
            stack.add(tag);
            transaction.add(containerId, fragment, tag);
        }
        return fragment;
    }

    private Fragment getCurrentFragment() {
        if (currentTab < 0 || stacks.get(currentTab).isEmpty()) {
            return null;
        }
        ArrayList<String> stack = stacks.get(currentTab);
        // May return null when no fragment in the manager carries the top tag.
        return fragmentManager.findFragmentByTag(stack.get(stack.size() - 1));
    }

    public enum TransactionType {
        POP
    }

    public interface TransactionListener {
        void onTabTransaction(Fragment fragment, int index);

        void onFragmentTransaction(Fragment fragment, TransactionType transactionType);
    }

    public interface RootFragmentListener {
        Fragment getRootFragment(int index);
    }

    public static class Builder {
        private final Bundle savedInstanceState;
        private final FragmentManager fragmentManager;
        private final int containerId;
        private TransactionListener transactionListener;
        private RootFragmentListener rootFragmentListener;
        private int numberOfTabs;

        private Builder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
            this.savedInstanceState = savedInstanceState;
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        public Builder transactionListener(TransactionListener listener) {
            transactionListener = listener;
            return this;
        }

        public Builder rootFragmentListener(RootFragmentListener listener, int numberOfTabs) {
            rootFragmentListener = listener;
            this.numberOfTabs = numberOfTabs;
            return this;
        }

        public FragNavController build() {
            return new FragNavController(this);
        }
    }
}
