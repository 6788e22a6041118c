package data;

import com.dormevo.restpos.POSApp;

/** Gives the zip code repository of the app's database. */
public class ZipcodeRepositoryFactory {

    public ZipcodeRepository create() {
        return new ZipcodeRepository(POSApp.getInstance());
    }
}
