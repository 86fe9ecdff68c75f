/*
 * Callbacks of an edit-account flow: saving, receiving the user's data, the modify result, and the
 * delivery zone list or its failure.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.data.model.Zone;

import java.util.List;

/**
 * Callbacks of the edit-account screen.
 */
public interface EditAccountInterface {

    void saveAccountChanges();

    void getUserData(User usuario);

    void onSuccessModify();

    void onErrorModify();

    void onSuccessDeliveryZones(List<Zone> zones);

    void onErrorDeliveryZones();
}
