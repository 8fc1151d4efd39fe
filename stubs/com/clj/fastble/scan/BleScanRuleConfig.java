// Stand-in for the FastBle library's scan rule: which services to look for, how long, and the connect mode.
package com.clj.fastble.scan;

import java.util.UUID;

/**
 * What the next scans look for. No service UUIDs means every device.
 */
public class BleScanRuleConfig {

    private final UUID[] serviceUuids;
    private final boolean autoConnect;
    private final long scanTimeOut;

    private BleScanRuleConfig(Builder builder) {
        this.serviceUuids = builder.serviceUuids;
        this.autoConnect = builder.autoConnect;
        this.scanTimeOut = builder.scanTimeOut;
    }

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private UUID[] serviceUuids;
        private boolean autoConnect;
        private long scanTimeOut = 10_000;

        public Builder setServiceUuids(UUID[] uuids) {
            this.serviceUuids = uuids;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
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
