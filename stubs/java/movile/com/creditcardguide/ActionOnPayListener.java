// Stand-in for the creditcardguide widget library (movile.com.creditcardguide): ActionOnPayListener,
// implemented by the activity that hosts CreditCardFragment.
package movile.com.creditcardguide;

import movile.com.creditcardguide.model.CreditCardPaymentMethod;

public interface ActionOnPayListener {
    /** A checked card is to be saved. */
    void onComplete(CreditCardPaymentMethod creditCardPaymentMethod, boolean saveCardOnly);

    /** The focus moved to the field of this step. */
    void onChangedPage(CreditCardFragment.Step step);

    /** A checked card is to be used to pay the amount. */
    void onCompletePay(CreditCardPaymentMethod creditCardPaymentMethod);
}
