/*
 * Reads all delivery customers and zip codes into one TakeOrderDeliveryDto, keeping the full
 * records plus de-duplicated text lists for completing the form's fields. The constructor posts
 * the load to the main thread's queue, so it runs after the current onCreate returns and the
 * screen's views exist, and it is skipped if the activity is finishing by then. loadDeliveryDto is
 * static and takes any Context, so it can also be called without the presenter.
 */
package d2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.bean.TakeOrderDeliveryDto;
import com.dormevo.restpos.OpOrderDeliveryCustomerActivity;

import java.util.List;

import app.db.PosDatabase;

/**
 * The delivery customer form's data: the customers and zip codes its fields complete from. They
 * are handed to the screen once its views are bound (posted after onCreate).
 */
public class OpOrderDeliveryCustomerPresenter {

    private final OpOrderDeliveryCustomerActivity activity;

    public OpOrderDeliveryCustomerPresenter(OpOrderDeliveryCustomerActivity activity) {
        this.activity = activity;
        // Posting instead of loading here defers the call until the running main-thread task ends;
        // the queries then run on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isFinishing()) {
                activity.setDeliveryDto(loadDeliveryDto(activity));
            }
        });
    }

    public static TakeOrderDeliveryDto loadDeliveryDto(android.content.Context context) {
        SQLiteDatabase db = PosDatabase.get(context).getReadableDatabase();
        TakeOrderDeliveryDto dto = new TakeOrderDeliveryDto();
        // Customers are ordered by name, so the name and phone lists come out in the order of each
        // value's first customer.
        try (Cursor c = db.rawQuery("SELECT * FROM rest_customer ORDER BY name", null)) {
            while (c.moveToNext()) {
                Customer customer = new Customer();
                customer.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                customer.setName(c.getString(c.getColumnIndexOrThrow("name")));
                customer.setTel(c.getString(c.getColumnIndexOrThrow("tel")));
                customer.setAddress1(c.getString(c.getColumnIndexOrThrow("address1")));
                customer.setAddress2(c.getString(c.getColumnIndexOrThrow("address2")));
                customer.setAddress3(c.getString(c.getColumnIndexOrThrow("address3")));
                customer.setZipCode(c.getString(c.getColumnIndexOrThrow("zipCode")));
                customer.setEmail(c.getString(c.getColumnIndexOrThrow("email")));
                // getColumnIndexOrThrow throws if the table lacks a column, so every column read
                // here must exist.
                customer.setDeliveryFee(c.getDouble(c.getColumnIndexOrThrow("deliveryFee")));
                dto.getCustomerList().add(customer);
                addOnce(dto.getPhoneList(), customer.getTel());
                addOnce(dto.getNameList(), customer.getName());
            }
        }
        try (Cursor c = db.rawQuery("SELECT * FROM rest_customer_zipcode ORDER BY zipCode", null)) {
            while (c.moveToNext()) {
                CustomerZipcode zipcode = new CustomerZipcode();
                zipcode.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                zipcode.setZipCode(c.getString(c.getColumnIndexOrThrow("zipCode")));
                zipcode.setCityName(c.getString(c.getColumnIndexOrThrow("cityName")));
                zipcode.setStreetName(c.getString(c.getColumnIndexOrThrow("streetName")));
                zipcode.setDeliveryFee(c.getDouble(c.getColumnIndexOrThrow("deliveryFee")));
                dto.getCustomerZipcodeList().add(zipcode);
                // Zip rows are ordered by zip code; the city and street lists keep each value's
                // first appearance in that order.
                addOnce(dto.getZipCodeList(), zipcode.getZipCode());
                addOnce(dto.getCityList(), zipcode.getCityName());
                addOnce(dto.getStreetList(), zipcode.getStreetName());
            }
        }
        return dto;
    }

    private static void addOnce(List<String> list, String value) {
        // Null, empty and already listed values are skipped, so two customers sharing a phone
        // number add it only once.
        if (value != null && !value.isEmpty() && !list.contains(value)) {
            list.add(value);
        }
    }
}
