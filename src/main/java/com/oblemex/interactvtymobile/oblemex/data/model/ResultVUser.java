/*
 * Wraps a results list of User entries; the getter returns the list itself.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.util.List;

public class ResultVUser {

    private List<User> results;

    public List<User> getResults() {
        return results;
    }
}
