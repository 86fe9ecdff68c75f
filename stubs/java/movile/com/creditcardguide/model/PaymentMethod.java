// Stand-in for the creditcardguide widget library (movile.com.creditcardguide): model.PaymentMethod.
package movile.com.creditcardguide.model;

public class PaymentMethod {

    public enum Type {
        CREDIT_CARD
    }
}
