/*
 * The customer screen's database work, against a database reached through db. The static methods
 * read and write rest_customer rows without a screen. The instance methods do the same work for
 * one CustomerDetailActivity and then hand their results back to it, or close it after a change.
 * adjustReward writes the new points and a reward log row. loadHistory reads the customer's orders
 * and the user accounts.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.CustomerDetailActivity;
import com.dormevo.restpos.POSApp;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;
import app.service.MemberTypeLoader;

/**
 * The customer screen's database work (rest_customer, rest_member_reward_log, the customer's
 * orders); the static reads and writes are shared with the customer list.
 */
public class CustomerService {

    /**
     * Every instance method reports back to this screen, through its setters or closeCustomer.
     */
    protected final CustomerDetailActivity activity;

    public CustomerService(CustomerDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call asks PosDatabase for the writable database, and reads use it as well.
     */
    public static SQLiteDatabase db(Context context) {
        return PosDatabase.get(context).getWritableDatabase();
    }

    /** Every customer by name. */
    public static List<Customer> queryCustomers(Context context) {
        List<Customer> customers = new ArrayList<>();
        // The member type list is read once, before the rows, and matched against each customer
        // below.
        List<MemberType> types = POSApp.getInstance().getMemberTypes();
        try (Cursor c = db(context).rawQuery("SELECT id, name, tel, memberTypeId, rewardPoint, address1,"
                + " address2, address3, zipCode, email, deliveryFee, prepaidAmount FROM rest_customer"
                + " ORDER BY name", null)) {
            while (c.moveToNext()) {
                Customer customer = new Customer();
                customer.setId(c.getLong(0));
                customer.setName(c.getString(1));
                customer.setTel(c.getString(2));
                customer.setMemberTypeId(c.getInt(3));
                customer.setRewardPoint(c.getDouble(4));
                customer.setAddress1(c.getString(5));
                customer.setAddress2(c.getString(6));
                customer.setAddress3(c.getString(7));
                customer.setZipCode(c.getString(8));
                customer.setEmail(c.getString(9));
                customer.setDeliveryFee(c.getDouble(10));
                customer.setPrepaidAmount(c.getDouble(11));
                // Matching is by id. A customer whose type id has no match keeps no member type,
                // and if several types share an id, the last one wins.
                for (MemberType t : types) {
                    if (t.getId() == customer.getMemberTypeId()) {
                        customer.setMemberType(t);
                    }
                }
                customers.add(customer);
            }
        }
        return customers;
    }

    /**
     * The id is left out, so an update never changes a row's id and an insert gets a new one from
     * the database.
     */
    private static ContentValues values(Customer c) {
        ContentValues v = new ContentValues();
        v.put("name", c.getName());
        v.put("tel", c.getTel());
        v.put("memberTypeId", c.getMemberTypeId());
        v.put("rewardPoint", c.getRewardPoint());
        v.put("address1", c.getAddress1());
        v.put("address2", c.getAddress2());
        v.put("address3", c.getAddress3());
        v.put("zipCode", c.getZipCode());
        v.put("email", c.getEmail());
        v.put("deliveryFee", c.getDeliveryFee());
        v.put("prepaidAmount", c.getPrepaidAmount());
        return v;
    }

    public static void insert(Context context, Customer customer) {
        // Sets the id SQLite returns for the new row, which is -1 if the insert fails.
        customer.setId(db(context).insert("rest_customer", null, values(customer)));
    }

    public static void updateCustomer(Context context, Customer customer) {
        // All columns from values are overwritten with the object's current fields, and only the
        // row with this id is touched.
        db(context).update("rest_customer", values(customer), "id = ?",
                new String[]{String.valueOf(customer.getId())});
    }

    /** Customers for the duplicate phone check; member types for the form. */
    public void loadData() {
        // The list comes from queryCustomers, so it is sorted by name and carries the member
        // types.
        activity.setCustomers(queryCustomers(activity));
    }

    public void load() {
        // Member types come from MemberTypeLoader here, not from the app-wide list that
        // queryCustomers uses.
        activity.setMemberTypes(new MemberTypeLoader(activity).getMemberTypes());
    }

    public void add(Customer customer) {
        // The insert comes first, so the customer has its new id before the screen closes.
        insert(activity, customer);
        activity.closeCustomer();
    }

    /** Saves the form; the points stay those of the form (the reward dialog writes its own log). */
    public void update(Customer customer, String oldReward) {
        updateCustomer(activity, customer);
        activity.closeCustomer();
    }

    public void delete(long id) {
        // Only the customer row is removed; reward logs and orders that point to this id stay.
        db(activity).delete("rest_customer", "id = ?", new String[]{String.valueOf(id)});
        activity.closeCustomer();
    }

    /** Stores the customer's new points and the log of the change. */
    public void adjustReward(Customer customer, MemberRewardLog log) {
        // The customer's points are written first and the log row second, on the same database
        // handle.
        SQLiteDatabase db = db(activity);
        ContentValues v = new ContentValues();
        v.put("rewardPoint", customer.getRewardPoint());
        // Only rewardPoint changes here; the customer's other columns keep their stored values.
        db.update("rest_customer", v, "id = ?", new String[]{String.valueOf(customer.getId())});
        ContentValues l = new ContentValues();
        l.put("customerId", log.getCustomerId());
        l.put("customerName", log.getCustomerName());
        l.put("customerPhone", log.getCustomerPhone());
        l.put("memberTypeName", log.getMemberTypeName());
        l.put("operation", log.getOperation());
        l.put("operator", log.getOperator());
        l.put("notes", log.getNotes());
        l.put("rewardPoint", log.getRewardPoint());
        l.put("remainingRewardPoint", log.getRemainingRewardPoint());
        l.put("operationTime", log.getOperationTime());
        // The log gets the row id SQLite returns, or -1 if the insert fails.
        log.setId(db.insert("rest_member_reward_log", null, l));
    }

    /** The customer's orders, newest first, and the staff for their cashier names. */
    public void loadHistory(long customerId) {
        List<Order> orders = new ArrayList<>();
        // Only four columns are read, so the other fields of each Order keep their defaults.
        try (Cursor c = db(activity).rawQuery("SELECT id, orderTime, amount, cashierName FROM rest_order"
                + " WHERE customerId = ? ORDER BY id DESC", new String[]{String.valueOf(customerId)})) {
            while (c.moveToNext()) {
                Order o = new Order();
                o.setId(c.getLong(0));
                o.setOrderTime(c.getString(1));
                o.setAmount(c.getDouble(2));
                o.setCashierName(c.getString(3));
                orders.add(o);
            }
        }
        List<User> users = new ArrayList<>();
        // Every account is loaded, not only the cashiers of these orders.
        try (Cursor c = db(activity).rawQuery("SELECT id, account FROM rest_user", null)) {
            while (c.moveToNext()) {
                User u = new User();
                u.setId(c.getInt(0));
                u.setAccount(c.getString(1));
                users.add(u);
            }
        }
        // The screen gets both lists only after both queries have finished.
        activity.setOrders(orders);
        activity.setUsers(users);
    }
}
