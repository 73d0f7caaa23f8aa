/* Stand-in for FastBle (com.clj.fastble): which devices a scan reports, and for how long. */
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    private final String[] names;
    private final boolean fuzzy;
    private final long scanTimeOut;

    private BleScanRuleConfig(Builder b) {
        names = b.names;
        fuzzy = b.fuzzy;
        scanTimeOut = b.scanTimeOut;
    }

    /** True with no names set, else when name equals (fuzzy: contains) one of them. */
    public boolean matches(String name) {
        if (names == null || names.length == 0) {
            return true;
        }
        if (name == null) {
            return false;
        }
        for (String n : names) {
            if (fuzzy ? name.contains(n) : name.equals(n)) {
                return true;
            }
        }
        return false;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private String[] names;
        private boolean fuzzy;
        private long scanTimeOut = 10000;

        public Builder setDeviceName(boolean fuzzy, String... names) {
            this.fuzzy = fuzzy;
            this.names = names;
            return this;
        }

        public Builder setScanTimeOut(long millis) {
            scanTimeOut = millis;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(this);
        }
    }
}
