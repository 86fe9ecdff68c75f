/*
 * The results list of a content reply, each entry a ContentCategory.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.util.List;

public class ContentResult {

    private List<ContentCategory> results;

    public List<ContentCategory> getResults() {
        return results;
    }
}
