package helper;

import android.content.Context;

import com.dormevo.pos.bean.PaymentMethod;

import java.util.List;

/** Names of the payment methods, in their order (the report columns). */
public final class PaymentMethodRepository {

    private PaymentMethodRepository() {
    }

    public static String[] getNames(Context context, List<PaymentMethod> methods) {
        String[] names = new String[methods.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = methods.get(i).getName();
        }
        return names;
    }
}
