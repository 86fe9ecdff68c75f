// Stand-in for the creditcardguide widget library (movile.com.creditcardguide): model.IssuerCode,
// the card brands a purchase option can accept.
package movile.com.creditcardguide.model;

public enum IssuerCode {
    MASTERCARD,
    VISACREDITO,
    AMEX,
    PAYPAL,
    OTHER
}
