/*
 * Firmware update entry returned by the update endpoint, with a helper that turns the server
 * filename into a single flat local file name.
 */
package com.pelvarex.card.app.network.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class HardwareVersionInfo implements Serializable {

    public String filename;
    public String type;
    public String version;

    public String getLocalFileName() {
        // Null or empty gives ""; for example "fw/v2/a.bin" becomes "fw_v2_a.bin".
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        // 为了本地文件名的兼容性，此处将/用_替代
        return filename.replaceAll("/", "_");
    }
}
