package app.db.seed;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.POSApp;

import java.util.List;

import app.core.AppPreferences;
import app.core.MoneyMath;

/** Works out an order's totals from the given lines, its charges and the company's taxes. */
public final class OrderCalculator {

    private OrderCalculator() {
    }

    /** The tax names are the company's (an order keeps only the amounts). */
    public static void nameTaxes(Order order, Company company) {
        order.setTax1Name(company.getTax1Name());
        order.setTax2Name(company.getTax2Name());
        order.setTax3Name(company.getTax3Name());
    }

    /**
     * subTotal = lines' price x qty (with modifiers); discountAmt = the lines' discounts plus the
     * order discount (percent of what the lines leave, or an amount); taxes on what is left after
     * the discounts (taken out of it when prices include tax; tax status 0 all taxes, 1-3 that tax
     * only, 4 none); then the service charge (percent of the net or an amount), delivery fee and
     * gratuity; a minimum charge (type 2 per person, else per order) tops the total up to it.
     * amount = what is paid; rounding comes with the payment method ({@link #recalculate}).
     */
    public static void calculate(Order order, List<OrderItem> items) {
        double subTotal = 0;
        double discount = 0;
        for (OrderItem item : items) {
            double unit = item.getPrice();
            for (OrderModifier modifier : item.getOrderModifiers()) {
                unit += modifier.getPrice() * modifier.getQty();
            }
            subTotal = MoneyMath.add2(subTotal, MoneyMath.round(unit * item.getQty()));
            discount = MoneyMath.add2(discount, item.getDiscountAmt());
        }
        double lineNet = MoneyMath.subtract2(subTotal, discount);
        double orderDiscount = 0;
        if (order.getDiscountType() == 1) {
            orderDiscount = MoneyMath.round(lineNet * order.getDiscountValue() / 100);
        } else if (order.getDiscountType() == 2) {
            orderDiscount = Math.min(order.getDiscountValue(), lineNet);
        }
        discount = MoneyMath.add2(discount, orderDiscount);
        double net = MoneyMath.subtract2(subTotal, discount);

        Company company = POSApp.getInstance() == null ? null : POSApp.getInstance().getCompany();
        boolean included = company != null && company.isItemPriceIncludeTax();
        double tax1 = 0;
        double tax2 = 0;
        double tax3 = 0;
        if (company != null && company.isTaxEnable()) {
            int status = order.getTaxStatus();
            double combined = (status == 0 || status == 1 ? company.getTax1() : 0)
                    + (status == 0 || status == 2 ? company.getTax2() : 0)
                    + (status == 0 || status == 3 ? company.getTax3() : 0);
            double base = included ? net / (1 + combined / 100) : net;
            tax1 = status == 0 || status == 1 ? tax(base, company.getTax1(), false) : 0;
            tax2 = status == 0 || status == 2 ? tax(base, company.getTax2(), false) : 0;
            tax3 = status == 0 || status == 3 ? tax(base, company.getTax3(), false) : 0;
            nameTaxes(order, company);
        }
        order.setSubTotal(subTotal);
        order.setDiscountAmt(discount);
        order.setTax1Amt(tax1);
        // A tax's total is the taxable total, tax included when prices include it (the Tax report's
        // taxable total).
        order.setTax1TotalAmt(tax1 == 0 ? 0 : net);
        order.setTax2Amt(tax2);
        order.setTax2TotalAmt(tax2 == 0 ? 0 : net);
        order.setTax3Amt(tax3);
        order.setTax3TotalAmt(tax3 == 0 ? 0 : net);

        double service = order.isServiceFeePercentage()
                ? MoneyMath.round(net * order.getServiceFeeRate() / 100) : order.getServiceFeeRate();
        order.setServiceAmt(service);

        double total = included ? net : MoneyMath.add2(net, tax1 + tax2 + tax3);
        total = MoneyMath.add2(total, service);
        total = MoneyMath.add2(total, order.getDeliveryFee());
        total = MoneyMath.add2(total, order.getGratuityAmount());

        double minimumCharge = 0;
        if (order.getMinimumChargeSet() > 0) {
            double minimum = order.getMinimumChargeType() == 2
                    ? order.getMinimumChargeSet() * Math.max(1, order.getPersonNum()) : order.getMinimumChargeSet();
            if (total < minimum) {
                minimumCharge = MoneyMath.subtract2(minimum, total);
            }
        }
        order.setMinimumCharge(minimumCharge);
        order.setRounding(0);
        order.setAmount(MoneyMath.add2(total, minimumCharge));
    }

    private static double tax(double net, double rate, boolean included) {
        if (rate == 0) {
            return 0;
        }
        return included ? MoneyMath.round(net - net / (1 + rate / 100)) : MoneyMath.round(net * rate / 100);
    }

    /** Totals before a receipt is printed. */
    public static void prepare(Order order, List<OrderItem> items) {
        calculate(order, items);
    }

    /**
     * Totals for a payment by this method: a cash payment (type 0) is rounded to the cash rounding
     * step of the settings (e.g. 0.05: 10.12 is paid as 10.10, rounding -0.02).
     */
    public static void recalculate(Order order, List<OrderItem> items, PaymentMethod method) {
        calculate(order, items);
        float step = new AppPreferences(POSApp.getInstance()).getCashRounding();
        if (method != null && method.getType() == 0 && step > 0) {
            double rounded = MoneyMath.round(MoneyMath.roundToMultiple(order.getAmount(), step));
            order.setRounding(MoneyMath.subtract2(rounded, order.getAmount()));
            order.setAmount(rounded);
        }
    }

    /**
     * Totals of an order whose fixed amounts were set by hand (a split share): a fixed order
     * discount is what discountAmt holds beyond the lines' discounts, a fixed service charge is
     * serviceAmt; percentages apply as usual.
     */
    public static void calculateOrder(Order order, List<OrderItem> items) {
        if (order.getDiscountType() == 2) {
            double lines = 0;
            for (OrderItem item : items) {
                lines = MoneyMath.add2(lines, item.getDiscountAmt());
            }
            order.setDiscountValue(Math.max(0, MoneyMath.subtract2(order.getDiscountAmt(), lines)));
        }
        if (!order.isServiceFeePercentage()) {
            order.setServiceFeeRate(order.getServiceAmt());
        }
        calculate(order, items);
    }
}
