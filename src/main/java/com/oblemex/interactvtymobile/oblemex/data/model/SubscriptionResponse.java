/*
 * Ties a Subscription plan to one user's expiration date, status and active flag. status is the
 * only mutable field: setStatus lets code change it locally, for instance to "CAN".
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A subscription of a user. status "CAN" means cancelled.
 */
public class SubscriptionResponse implements Serializable {

    private Subscription subscription;

    private String expiration_date;

    private String status;

    /**
     * Independent of status; setStatus does not change it.
     */
    private boolean is_active;

    public Subscription getSubscription() {
        return subscription;
    }

    public String getExpiration_date() {
        return expiration_date;
    }

    public String getStatus() {
        return status;
    }

    public boolean getIs_active() {
        return is_active;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
