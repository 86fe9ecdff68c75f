/*
 * Pairs one Feature with its SelectedValue in a Serializable holder, built either from the two
 * objects directly or by reading both back from an Android Parcel.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import android.os.Parcel;

import java.io.Serializable;

public class FeaturesSelected implements Serializable {

    private com.oblemex.interactvtymobile.oblemex.data.model.Feature feature;

    private SelectedValue selected_value;

    public FeaturesSelected(com.oblemex.interactvtymobile.oblemex.data.model.Feature feature, com.oblemex.interactvtymobile.oblemex.data.model.SelectedValue selected_value){
        this.feature = feature;
        this.selected_value = selected_value;
    }

    /**
     * Reads feature first and selected_value second, each with its own class's loader, so the
     * parcel must hold these two values in that order; in any other order the values are misread.
     */
    protected FeaturesSelected(Parcel in) {
        feature = in.readParcelable(com.oblemex.interactvtymobile.oblemex.data.model.Feature.class.getClassLoader());
        selected_value = in.readParcelable(com.oblemex.interactvtymobile.oblemex.data.model.SelectedValue.class.getClassLoader());
    }

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(com.oblemex.interactvtymobile.oblemex.data.model.Feature feature) {
        this.feature = feature;
    }

    public com.oblemex.interactvtymobile.oblemex.data.model.SelectedValue getSelectedvalue() {
        return selected_value;
    }

    public void setSelectedvalue(com.oblemex.interactvtymobile.oblemex.data.model.SelectedValue selected_value) {
        this.selected_value = selected_value;
    }

}
