package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A cart line: a product with its chosen feature values and quantity. id is the cart line id,
 * not the product id.
 */
public class products_cart implements Serializable {

    private int id;

    private Product product;

    private List<FeaturesSelected> features;

    private int quantity;

    private Double price;

    public products_cart(int id, Product product, List<FeaturesSelected> features, int quantity, Double price) {
        this.id = id;
        this.product = product;
        this.features = features;
        this.quantity = quantity;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public Product getProduct() {
        return product;
    }

    public List<FeaturesSelected> getFeatures() {
        return features;
    }

    public int getQuantity() {
        return quantity;
    }

    public Double getPrice() {
        return price;
    }

    public void setFeatures(List<FeaturesSelected> features) {
        this.features = features;
    }
}
