package presenter;

import com.dormevo.restpos.CustomerDetailActivity;

import service.CustomerService;

/** Presenter of the customer screen; the database work is CustomerService's. */
public class CustomerDetailPresenter extends CustomerService {

    public CustomerDetailPresenter(CustomerDetailActivity activity) {
        super(activity);
    }
}
