package app.db.seed;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.POSApp;

import java.util.List;

import app.core.MoneyMath;

/** Works out an order's totals from the given lines and the company's first tax. */
public final class OrderCalculator {

    private OrderCalculator() {
    }

    /**
     * subTotal = lines' price x qty (with modifiers), discountAmt = their discounts; tax 1 on what
     * is left when tax is on (taken out of it when prices include tax); amount = what is paid.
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
        double net = MoneyMath.subtract2(subTotal, discount);
        Company company = POSApp.getInstance() == null ? null : POSApp.getInstance().getCompany();
        double tax = 0;
        if (company != null && company.isTaxEnable() && company.getTax1() != 0) {
            if (company.isItemPriceIncludeTax()) {
                tax = MoneyMath.round(net - net / (1 + company.getTax1() / 100));
            } else {
                tax = MoneyMath.round(net * company.getTax1() / 100);
            }
        }
        order.setSubTotal(subTotal);
        order.setDiscountAmt(discount);
        order.setTax1Amt(tax);
        order.setTax1TotalAmt(tax);
        boolean included = company != null && company.isItemPriceIncludeTax();
        order.setAmount(included ? net : MoneyMath.add2(net, tax));
    }
}
