// Stand-in for the creditcardguide widget library (movile.com.creditcardguide): CreditCardFragment,
// a platform fragment where a card is typed and checked. A plain form replaces the library's
// animated card pages: a card preview (the FLAG step), then number, expiry (MM/YY), CVV and owner
// name, in the order given by setPagesOrder. "Save card" and, when an amount above 0 was given,
// "Pay" check the fields (Luhn number of an accepted brand, expiry not past, 3-4 digit CVV,
// non-empty name) and hand the card to the host activity, which implements ActionOnPayListener.
package movile.com.creditcardguide;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import movile.com.creditcardguide.model.CreditCardPaymentMethod;
import movile.com.creditcardguide.model.IssuerCode;
import movile.com.creditcardguide.model.PurchaseOption;

public class CreditCardFragment extends Fragment {

    public enum Step {
        FLAG,
        NUMBER,
        EXPIRE_DATE,
        CVV,
        NAME
    }

    private static final Pattern EXPIRY = Pattern.compile("^\\s*(\\d{1,2})\\s*/\\s*(\\d{2}|\\d{4})\\s*$");

    private Step[] pagesOrder = Step.values();
    private List<PurchaseOption> purchaseOptions = new ArrayList<>();
    private Double amount;
    private Drawable buttonBackground;
    private String labelCardDateExp = "VALID THRU";
    private String labelCardOwner = "CARD HOLDER";
    private final EnumMap<Step, String> fieldLabels = new EnumMap<>(Step.class);

    private LinearLayout form;
    private TextView cardPreview;
    private final EnumMap<Step, View> rows = new EnumMap<>(Step.class);
    private final EnumMap<Step, TextView> labelViews = new EnumMap<>(Step.class);
    private EditText numberInput;
    private EditText expiryInput;
    private EditText cvvInput;
    private EditText nameInput;
    private Button saveButton;
    private Button payButton;

    public CreditCardFragment() {
        fieldLabels.put(Step.NUMBER, "Card number");
        fieldLabels.put(Step.EXPIRE_DATE, "Expiry date");
        fieldLabels.put(Step.CVV, "CVV");
        fieldLabels.put(Step.NAME, "Name on card");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        cardPreview = new TextView(context);
        cardPreview.setTypeface(Typeface.MONOSPACE);
        cardPreview.setPadding(0, 0, 0, pad);
        rows.put(Step.FLAG, cardPreview);

        numberInput = addField(context, Step.NUMBER, InputType.TYPE_CLASS_NUMBER, 19, null);
        expiryInput = addField(context, Step.EXPIRE_DATE, InputType.TYPE_CLASS_DATETIME
                | InputType.TYPE_DATETIME_VARIATION_DATE, 7, "MM/YY");
        cvvInput = addField(context, Step.CVV, InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 4, null);
        nameInput = addField(context, Step.NAME, InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS, 0, null);

        form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        root.addView(form);

        saveButton = new Button(context);
        saveButton.setText("Save card");
        saveButton.setOnClickListener(v -> submit(false));
        root.addView(saveButton);

        payButton = new Button(context);
        payButton.setOnClickListener(v -> submit(true));
        root.addView(payButton);

        ScrollView scroll = new ScrollView(context);
        scroll.addView(root);

        applyPagesOrder();
        applyLabels();
        applyAmount();
        applyButtonBackground();
        return scroll;
    }

    private EditText addField(Context context, Step step, int inputType, int maxLength, String hint) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(context);
        EditText input = new EditText(context);
        input.setInputType(inputType);
        input.setSingleLine(true);
        input.setHint(hint);
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePreview();
            }
        });
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                listener().onChangedPage(step);
            }
        });
        row.addView(label);
        row.addView(input, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rows.put(step, row);
        labelViews.put(step, label);
        return input;
    }

    public void setPagesOrder(Step... steps) {
        pagesOrder = steps;
        applyPagesOrder();
    }

    public void setListPurchaseOptions(List<PurchaseOption> options, Double amount) {
        purchaseOptions = new ArrayList<>(options);
        this.amount = amount;
        applyAmount();
    }

    public void setBackgroundButtonPay(Drawable drawable) {
        buttonBackground = drawable;
        applyButtonBackground();
    }

    public void setLabelCardDateExp(String label) {
        labelCardDateExp = label;
        updatePreview();
    }

    public void setLabelCardOwner(String label) {
        labelCardOwner = label;
        updatePreview();
    }

    public void setLabelNumber(String label) {
        setFieldLabel(Step.NUMBER, label);
    }

    public void setLabelCVV(String label) {
        setFieldLabel(Step.CVV, label);
    }

    public void setLabelOwnerName(String label) {
        setFieldLabel(Step.NAME, label);
    }

    public void setLabelExpireDate(String label) {
        setFieldLabel(Step.EXPIRE_DATE, label);
    }

    /** Back leaves the form and its host screen. */
    public void backPressed() {
        getActivity().finish();
    }

    private void setFieldLabel(Step step, String label) {
        fieldLabels.put(step, label);
        applyLabels();
    }

    private ActionOnPayListener listener() {
        return (ActionOnPayListener) getActivity();
    }

    /** Steps named in setPagesOrder come first, in that order; the others follow. */
    private void applyPagesOrder() {
        if (form == null) {
            return;
        }
        Set<Step> order = new LinkedHashSet<>(Arrays.asList(pagesOrder));
        order.addAll(Arrays.asList(Step.values()));
        form.removeAllViews();
        for (Step step : order) {
            form.addView(rows.get(step));
        }
    }

    private void applyLabels() {
        if (form == null) {
            return;
        }
        for (Step step : labelViews.keySet()) {
            labelViews.get(step).setText(fieldLabels.get(step));
        }
        updatePreview();
    }

    private void applyAmount() {
        if (payButton == null) {
            return;
        }
        boolean payable = amount != null && amount > 0;
        payButton.setVisibility(payable ? View.VISIBLE : View.GONE);
        if (payable) {
            payButton.setText(String.format(Locale.getDefault(), "Pay %.2f", amount));
        }
    }

    private void applyButtonBackground() {
        if (payButton == null || buttonBackground == null) {
            return;
        }
        payButton.setBackground(buttonBackground);
        Drawable.ConstantState state = buttonBackground.getConstantState();
        if (state != null) {
            saveButton.setBackground(state.newDrawable());
        }
    }

    private void updatePreview() {
        if (cardPreview == null) {
            return;
        }
        String number = digits(numberInput.getText().toString());
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(number.charAt(i));
        }
        cardPreview.setText(issuerOf(number).name() + "\n"
                + (grouped.length() > 0 ? grouped : "#### #### #### ####") + "\n"
                + labelCardOwner + ": " + nameInput.getText().toString().trim() + "\n"
                + labelCardDateExp + ": " + expiryInput.getText().toString().trim());
    }

    private void submit(boolean pay) {
        String number = digits(numberInput.getText().toString());
        int[] expiry = parseExpiry(expiryInput.getText().toString());
        String cvv = cvvInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();

        EditText firstError = null;
        if (number.length() < 12 || number.length() > 19 || !luhn(number)) {
            numberInput.setError("Invalid card number");
            firstError = numberInput;
        } else if (!accepted(issuerOf(number))) {
            numberInput.setError("This card brand is not accepted");
            firstError = numberInput;
        }
        if (expiry == null) {
            expiryInput.setError("Invalid or past expiry date (MM/YY)");
            firstError = firstError != null ? firstError : expiryInput;
        }
        if (!cvv.matches("\\d{3,4}")) {
            cvvInput.setError("The CVV has 3 or 4 digits");
            firstError = firstError != null ? firstError : cvvInput;
        }
        if (name.isEmpty()) {
            nameInput.setError("Type the name on the card");
            firstError = firstError != null ? firstError : nameInput;
        }
        if (firstError != null) {
            firstError.requestFocus();
            return;
        }

        CreditCardPaymentMethod method = new CreditCardPaymentMethod(number, expiry[0], expiry[1], cvv);
        if (pay) {
            listener().onCompletePay(method);
        } else {
            listener().onComplete(method, true);
        }
    }

    private static String digits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    private static boolean luhn(String number) {
        int sum = 0;
        boolean doubleIt = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    private static IssuerCode issuerOf(String number) {
        if (number.startsWith("4")) {
            return IssuerCode.VISACREDITO;
        }
        if (number.startsWith("34") || number.startsWith("37")) {
            return IssuerCode.AMEX;
        }
        if (number.length() >= 2) {
            int two = Integer.parseInt(number.substring(0, 2));
            if (two >= 51 && two <= 55) {
                return IssuerCode.MASTERCARD;
            }
        }
        if (number.length() >= 4) {
            int four = Integer.parseInt(number.substring(0, 4));
            if (four >= 2221 && four <= 2720) {
                return IssuerCode.MASTERCARD;
            }
        }
        return IssuerCode.OTHER;
    }

    /** With no purchase options every brand is accepted; an OTHER option accepts any brand. */
    private boolean accepted(IssuerCode issuer) {
        if (purchaseOptions.isEmpty()) {
            return true;
        }
        for (PurchaseOption option : purchaseOptions) {
            if (option.getIssuerCode() == issuer || option.getIssuerCode() == IssuerCode.OTHER) {
                return true;
            }
        }
        return false;
    }

    /** Month and four-digit year of an expiry not yet past, or null. */
    private static int[] parseExpiry(String text) {
        Matcher m = EXPIRY.matcher(text);
        if (!m.matches()) {
            return null;
        }
        int month = Integer.parseInt(m.group(1));
        int year = Integer.parseInt(m.group(2));
        if (year < 100) {
            year += 2000;
        }
        if (month < 1 || month > 12) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        if (year < thisYear || (year == thisYear && month < thisMonth)) {
            return null;
        }
        return new int[]{month, year};
    }
}
