/*
 * Carries a feature's id, name and description and copies them across a Parcel. writeToParcel
 * writes an int, then a string, then a string, and the Parcel constructor reads them back in that
 * same order. CREATOR calls that constructor to rebuild instances.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The feature of a cart line's chosen value (see FeaturesSelected). Parcelable because
 * FeaturesSelected(Parcel) reads it with readParcelable.
 */
public class Feature implements Serializable, Parcelable {

    private int id;

    private String name;

    private String description;

    public Feature(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    /**
     * Reads must mirror writeToParcel's order exactly; reordering either side shifts every later
     * field.
     */
    protected Feature(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
    }

    public static final Creator<Feature> CREATOR = new Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel in) {
            return new Feature(in);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
    }
}
