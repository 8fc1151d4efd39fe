// Stand-in for the FastBle library's scan rule: how long a scan lasts (the other settings are taken and not used).
package com.clj.fastble.scan;

import java.util.UUID;

/**
 * What the next scans look for: every device, for the time-out.
 */
public class BleScanRuleConfig {

    private final long scanTimeOut;

    private BleScanRuleConfig(Builder builder) {
        this.scanTimeOut = builder.scanTimeOut;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private long scanTimeOut = 10_000;

        public Builder setServiceUuids(UUID[] uuids) {
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            this.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(this);
        }
    }
}
