/*
 * Turns a discount, given either as a percentage of a total or as a flat amount, into a whole
 * number.
 */
package unnamed;

public class AmountCalculator {

    public static long calculateDiscount(String totalString, String amountString, String type) {
        Double total = Double.parseDouble(totalString);
        // amountString either it's percentage or amount
        Double amount = Double.parseDouble(amountString);

        Boolean isPercent = type.equalsIgnoreCase("percentage");
        if (isPercent) {
            // Percentage case: total 250 and amount 10 give round(25.0) = 25.
            return Math.round(total * amount / 100);
        } else {
            return Math.round(amount);
        }
    }
}
