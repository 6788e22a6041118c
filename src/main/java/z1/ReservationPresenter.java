package z1;

import com.dormevo.restpos.ReservationActivity;

import app.presenter.ReservationController;

/** Presenter of the reservation screen; the list fragment uses it as its ReservationController. */
public class ReservationPresenter extends ReservationController {

    public ReservationPresenter(ReservationActivity activity) {
        super(activity);
    }
}
