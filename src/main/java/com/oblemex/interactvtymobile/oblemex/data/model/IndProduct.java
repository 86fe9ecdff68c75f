package com.oblemex.interactvtymobile.oblemex.data.model;

/**
 * A product fetched on its own by id.
 */
public class IndProduct extends Product {
}
