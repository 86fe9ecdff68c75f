// Stand-in for the Stripe Android SDK (com.stripe:stripe-android 8.x): model.Card, the card details
// to tokenize.
package com.stripe.android.model;

public class Card {

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    /**
     * BRAND_LAST4_MONTH_YEAR, the card as the stand-in's token id carries it (the server stand-in
     * reads it back); the brand is told by the number's first digits.
     */
    public String tokenDetails() {
        String brand = number.startsWith("4") ? "Visa" : number.matches("3[47].*") ? "American-Express"
                : number.matches("5[1-5].*") ? "MasterCard" : "Unknown";
        return brand + "_" + number.substring(number.length() - 4) + "_" + expMonth + "_" + expYear;
    }
}
