/*
 * Carries a chosen value's id and text and copies them across a Parcel. writeToParcel writes the
 * int, then the string, and the Parcel constructor reads them back in that same order. CREATOR
 * relies on that order to rebuild instances.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The value chosen for a feature in a cart line (see FeaturesSelected). Parcelable because
 * FeaturesSelected(Parcel) reads it with readParcelable.
 */
public class SelectedValue implements Serializable, Parcelable {

    private int id;

    private String value;

    public SelectedValue(int id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Must mirror writeToParcel exactly; swapping the two reads would misread both the int and the
     * string.
     */
    protected SelectedValue(Parcel in) {
        id = in.readInt();
        value = in.readString();
    }

    public static final Creator<SelectedValue> CREATOR = new Creator<SelectedValue>() {
        @Override
        public SelectedValue createFromParcel(Parcel in) {
            return new SelectedValue(in);
        }

        @Override
        public SelectedValue[] newArray(int size) {
            return new SelectedValue[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(value);
    }
}
