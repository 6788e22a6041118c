package presenter;

import com.dormevo.restpos.CashDrawerActivity;

/** Presenter of the cash drawer screen; the screen itself keeps the switch and tests the drawer. */
public class CashDrawerPresenter {

    private final CashDrawerActivity activity;

    public CashDrawerPresenter(CashDrawerActivity activity) {
        this.activity = activity;
    }
}
