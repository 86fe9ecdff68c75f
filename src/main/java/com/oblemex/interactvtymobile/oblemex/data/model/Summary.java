/*
 * Carries an order's money figures as floats, namely subtotal, tax, delivery cost and total, and
 * offers two ways to get the total rounded to two decimals as a Double.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class Summary implements Serializable {

    private float subtotal;
    private float tax;
    private float delivery_cost;
    private float total;


    public float getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(float subtotal) {
        this.subtotal = subtotal;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    /**
     * getEnvio and setEnvio read and write delivery_cost.
     */
    public float getEnvio() {
        return delivery_cost;
    }

    public void setEnvio(float delivery_cost) {
        this.delivery_cost = delivery_cost;
    }

    public float getTotal() {
        return total;
    }

    /**
     * Rounds total times 100 half up to an int, then divides by 100: 3.456f becomes 345.6, then
     * 346, then 3.46. The int saturates, so any total above about 21474836.47 returns 21474836.47.
     */
    public Double getTotalFormatted() {
        return Math.round(total * 100) / 100.00;
    }

    /**
     * Rounds the total's decimal value (12.34f as 12.34, not its binary 12.3400001) up to at most two
     * decimals, then parses back in the default locale: 12.341 gives "12.35", then 12.35. Returns 0.0
     * if parsing fails.
     */
    public Double getFormattedTotal() {
        DecimalFormat format = new DecimalFormat("#.##");
        // CEILING rounds toward positive infinity, so a total of -12.341 gives -12.34, not -12.35.
        format.setRoundingMode(RoundingMode.CEILING);
        NumberFormat n = NumberFormat.getInstance();
        Double result = 0.0;
        try {
            // A NaN or infinite total makes the BigDecimal constructor throw
            // NumberFormatException, which this catch does not handle.
            Number num = n.parse(format.format(new BigDecimal(Float.toString(total))));
            result = num.doubleValue();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setTotal(float total) {
        this.total = total;
    }


}
