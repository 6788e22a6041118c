package app.dialog;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;

/** The shop's company settings, as the application holds them. */
final class CompanyHolder {

    private CompanyHolder() {
    }

    static Company getCompany() {
        return POSApp.getInstance().getCompany();
    }
}
