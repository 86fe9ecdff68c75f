/*
 * A list reply: count is a separate number beside the Category list in results, both filled by
 * deserialization.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.util.List;

public class CategorysResult {

    private int count;

    private List<Category> results;

    public int getCount() {
        return count;
    }

    public List<Category> getResults() {
        return results;
    }
}
