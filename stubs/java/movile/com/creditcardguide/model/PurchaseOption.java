// Stand-in for the creditcardguide widget library (movile.com.creditcardguide): model.PurchaseOption,
// one accepted way to pay: a method type, a card brand and the most instalments it allows.
package movile.com.creditcardguide.model;

public class PurchaseOption {

    private final PaymentMethod.Type type;
    private final IssuerCode issuerCode;
    private final int maxInstallments;

    public PurchaseOption(PaymentMethod.Type type, IssuerCode issuerCode, int maxInstallments) {
        this.type = type;
        this.issuerCode = issuerCode;
        this.maxInstallments = maxInstallments;
    }

    public IssuerCode getIssuerCode() {
        return issuerCode;
    }
}
