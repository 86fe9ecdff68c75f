// Stand-in for the creditcardguide widget library (movile.com.creditcardguide):
// model.CreditCardPaymentMethod, the checked card that CreditCardFragment hands to its host.
package movile.com.creditcardguide.model;

public class CreditCardPaymentMethod extends PaymentMethod {

    private final String creditCardNumber;
    private final Integer expireMonth;
    private final Integer expireYear;
    private final String securityCode;

    public CreditCardPaymentMethod(String creditCardNumber, Integer expireMonth, Integer expireYear,
                                   String securityCode) {
        this.creditCardNumber = creditCardNumber;
        this.expireMonth = expireMonth;
        this.expireYear = expireYear;
        this.securityCode = securityCode;
    }

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public Integer getExpireMonth() {
        return expireMonth;
    }

    public Integer getExpireYear() {
        return expireYear;
    }

    public String getSecurityCode() {
        return securityCode;
    }
}
