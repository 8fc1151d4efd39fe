/*
 * Holds one card device's state as serializable fields and derives display strings, request
 * parameters and MAC forms from them. Equality and hashing both go through getTotalMac, so two
 * entries whose MAC differs only in colon or space separators compare equal. Params is the request
 * payload copied from an entity, with the MAC in the space-separated form from getSimpleMac.
 * getDeviceEntity maps the same data onto a DeviceEntity, and the display getters return "--" for
 * empty values.
 */
package com.pelvarex.card.app.ui.meeting.entity;

import android.text.TextUtils;

import com.pelvarex.card.app.ui.device.entity.DeviceEntity;

import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceCardEntity implements Serializable {
    public String id;
    public String version = "--";
    public String groupId;
    public String battery = "--";
    public String refreshStatus;
    public TemplateEntity templateEntity;
    public Long updateTime;
    public String fwType;
    public String name;
    public String mac;
    public String requestMac; // mac
    public String status = "online";
    public String screenType;
    public long createTime;
    public String userId;

    public String stringBlocks;

    public boolean isSelect = false;
    public boolean isBind = false;

    /**
     * Prefers mac and turns its spaces into colons; otherwise falls back to requestMac, returned
     * unchanged if it already has a colon. If both are empty the result is "".
     */
    public String getMac() {
        if (!TextUtils.isEmpty(mac)) {
            return mac.replace(" ", ":");
        }
        if (TextUtils.isEmpty(requestMac)) {
            return "";
        }
        if (requestMac.contains(":")) {
            return requestMac;
        }
        return requestMac.replace(" ", ":");
    }

    /**
     * Strips spaces and colons from both sides before comparing, so "AA BB" matches "AA:BB";
     * returns false when either side is empty.
     */
    public boolean equalsMac(String mac) {
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(this.mac)) {
            return false;
        }
        return this.mac.replaceAll(" ", "")
                .replaceAll(":", "")
                .equals(mac.replaceAll(" ", "").replaceAll(":", ""));
    }

    /**
     * The MAC comes from requestMac, not mac; the status string goes to online, while isBind
     * becomes status 1 or 0.
     */
    public DeviceEntity getDeviceEntity() {
        DeviceEntity entity = new DeviceEntity();
        entity.mac = this.requestMac;
        entity.userId = this.userId;
        entity.name = this.name;
        entity.power = this.battery;
        entity.size = this.screenType;
        entity.id = this.id;
        entity.online = this.status;
        entity.status = this.isBind ? 1 : 0;
        return entity;
    }

    public static class Params {
        public String id;
        public String version;
        public String battery;
        public String name;
        public String mac;
        public String status;
        public String screenType;
        public String fwType;

        public Params() {

        }

        /**
         * A null origin leaves every field null, like the no-argument constructor.
         */
        public Params(DeviceCardEntity origin) {
            if (origin != null) {
                this.id = origin.id;
                this.name = origin.name;
                this.mac = origin.getSimpleMac();
                this.battery = origin.battery;
                this.version = origin.version;
                this.status = origin.status;
                this.screenType = origin.screenType;
                this.fwType = origin.fwType;
            }
        }
    }

    public Params getRequestParams() {
        return new Params(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        DeviceCardEntity that = (DeviceCardEntity) obj;
        // Compares the colon form of mac, so "AA BB" and "AA:BB" are equal; hashCode must use the
        // same value to keep hash-based collections consistent.
        return Objects.equals(getTotalMac(), that.getTotalMac());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getTotalMac());
    }

    /**
     * Returns mac as-is when it has a colon, else replaces spaces with colons: "AA BB" gives
     * "AA:BB". An empty mac gives "".
     */
    public String getTotalMac() {
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        if (mac.contains(":")) {
            return mac;
        }
        return mac.replaceAll(" ", ":");
    }

    /**
     * The reverse of getTotalMac: "AA:BB" gives "AA BB", and a MAC without colons is returned
     * unchanged.
     */
    public String getSimpleMac() {
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        if (!mac.contains(":")) {
            return mac;
        }
        return mac.replaceAll(":", " ");
    }

    /**
     * Takes the part after the first underscore and puts a dot before its last character, so
     * "BLE_74" gives "7.4".
     */
    public String getShowScreen() {
        if (TextUtils.isEmpty(screenType) || screenType.equals("--")) {
            return "--";
        }
        String[] temp = screenType.split("_");
        return temp[1].substring(0, temp[1].length() - 1) + "." + temp[1].substring(temp[1].length() - 1);
    }

    public String getShowVersion() {
        if (TextUtils.isEmpty(version)) {
            return "--";
        }

        // Adds a lowercase "v" only when no "v" or "V" prefix is present: "1.2" gives "v1.2".
        if (version.startsWith("v") || version.startsWith("V")) {
            return version;
        }
        return "v" + version;
    }

    public String getShowBattery() {
        if (TextUtils.isEmpty(battery)) {
            return "--";
        }

        // Drops a trailing percent sign, so "80%" gives "80".
        if (battery.endsWith("%")) {
            return battery.substring(0, battery.length() - 1);
        }

        return battery;
    }

    // 从name字段解析屏幕类型并转换为screenType格式（如"BLE_74"）
    public String createScreenTypeFromName() {
        if (TextUtils.isEmpty(name)) {
            return "BLE_74"; // 默认值
        }

        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("_(\\d+)");
        java.util.regex.Matcher matcher = pattern.matcher(name);
        // Uses the first underscore followed by digits; parseInt drops leading zeros, so a name
        // containing "_075" gives "BLE_75". A name with no such match gives the default.
        if (matcher.find()) {
            String digits = matcher.group(1);
            if (digits != null && !TextUtils.isEmpty(digits)) {
                return "BLE_" + Integer.parseInt(digits);
            }
        }
        return "BLE_74";
    }

    // 从name字段解析fwType
    public String getFwTypeFromName() {
        // Otherwise returns the text before the first underscore, so "XY_75" gives "XY"; an empty
        // name or one starting with "BOE_" gives "CB".
        if (TextUtils.isEmpty(name) || name.startsWith("BOE_")) {
            return "CB"; // 默认值
        }

        String[] splitName = name.split("_");
        return splitName[0];
    }
}
