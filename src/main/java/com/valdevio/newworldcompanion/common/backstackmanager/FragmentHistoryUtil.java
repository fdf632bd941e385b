package com.valdevio.newworldcompanion.common.backstackmanager;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The tabs visited, most recent last, for back handling across tabs.
 */
public class FragmentHistoryUtil {
    private final Deque<Integer> history = new ArrayDeque<>();

    public void push(int position) {
        history.push(position);
    }

    public boolean isEmpty() {
        return history.isEmpty();
    }

    public void emptyStack() {
        history.clear();
    }
}
