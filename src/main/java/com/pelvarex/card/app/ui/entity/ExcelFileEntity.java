/*
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them: name,
 * path, size, timeStr, time. Adding or reordering a field means changing both in the same way.
 * compareTo orders by time, largest first. timeStr is the display text and time is only the sort
 * key, so setTime has no getter.
 */
package com.pelvarex.card.app.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An Excel file on the device: its name, path, size text and last change. Sorts newest first.
 */
public class ExcelFileEntity implements Parcelable, Comparable<ExcelFileEntity> {
    private String name;
    private String path;
    private String size;
    private String timeStr;
    private long time;

    public ExcelFileEntity() {
    }

    /**
     * Must read in the same order writeToParcel writes, or values shift into the wrong fields.
     */
    protected ExcelFileEntity(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readString();
        timeStr = in.readString();
        time = in.readLong();
    }

    public static final Creator<ExcelFileEntity> CREATOR = new Creator<ExcelFileEntity>() {
        @Override
        public ExcelFileEntity createFromParcel(Parcel in) {
            return new ExcelFileEntity(in);
        }

        @Override
        public ExcelFileEntity[] newArray(int size) {
            return new ExcelFileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(size);
        dest.writeString(timeStr);
        dest.writeLong(time);
    }

    @Override
    public int compareTo(ExcelFileEntity o) {
        // Arguments are swapped to sort newest first: for times 200 and 100, compare(100, 200) is
        // -1, so 200 sorts first.
        return Long.compare(o.time, time);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
