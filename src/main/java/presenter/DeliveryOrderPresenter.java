package presenter;

import com.dormevo.restpos.DeliveryOrderActivity;

import d2.OpOrderDeliveryCustomerPresenter;

/** The older delivery form's data: the customers and zip codes its fields complete from. */
public class DeliveryOrderPresenter {

    private final DeliveryOrderActivity activity;

    public DeliveryOrderPresenter(DeliveryOrderActivity activity) {
        this.activity = activity;
    }

    public void fetchData() {
        activity.loadData(OpOrderDeliveryCustomerPresenter.loadDeliveryDto(activity));
    }
}
