package u1;

import android.os.Bundle;

import com.dormevo.restpos.PosActivity;
import com.dormevo.restpos.PromotionCombineDiscountActivity;
import com.dormevo.restpos.PromotionQuantityDiscountActivity;

/**
 * The promotion screens' base: the promotion type comes from the "model" extra, else from the
 * screen (quantity 2, combined 3, price 1).
 */
public class BaseDiscountActivity extends PosActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int type = 1;
        if (this instanceof PromotionQuantityDiscountActivity) {
            type = 2;
        } else if (this instanceof PromotionCombineDiscountActivity) {
            type = 3;
        }
        promotionType = getIntent().getIntExtra("model", type);
        super.onCreate(savedInstanceState);
    }
}
