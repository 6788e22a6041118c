package z1;

import com.dormevo.restpos.DeviceActivity;

import app.presenter.PrinterPresenter;

/** The device screen's presenter under the name the screen gives it. */
public class DevicePresenter extends PrinterPresenter {

    public DevicePresenter(DeviceActivity activity) {
        super(activity);
    }
}
