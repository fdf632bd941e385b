package com.valdevio.newworldcompanion.common.backstackmanager;

/**
 * Options of one FragNavController transaction; callers take the defaults.
 */
public class FragNavTransactionOptions {

    private FragNavTransactionOptions() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public FragNavTransactionOptions build() {
            return new FragNavTransactionOptions();
        }
    }
}
