// Stand-in for the NumberButton widget library (ren.qinc.numberbutton): NumberButton, a quantity
// picker made of a minus button, the count and a plus button. Minus stops at 1.
package ren.qinc.numberbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberButton extends LinearLayout {

    private final TextView count;
    private int number;

    public NumberButton(Context context) {
        this(context, null);
    }

    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(v -> {
            if (number > 1) {
                setCurrentNumber(number - 1);
            }
        });

        count = new TextView(context);
        count.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        count.setPadding(pad, 0, pad, 0);

        Button plus = new Button(context);
        plus.setText("+");
        // Plus has no upper limit in this stub. The library's NumberButton stops at the smaller of
        // its inventory and buy maximum, and calls its warning listener when either is reached.
        plus.setOnClickListener(v -> setCurrentNumber(number + 1));

        addView(minus);
        addView(count);
        addView(plus);
        setCurrentNumber(1);
    }

    public int getNumber() {
        return number;
    }

    public void setCurrentNumber(int number) {
        this.number = number;
        count.setText(String.valueOf(number));
    }
}
