/*
 * Startup task that opens the database, fills it with default data only when rest_company is
 * empty, and then records the installed version through LicenseManager. Seeding runs as one
 * transaction. DatabaseSeeder writes currencies, company, menu, printers and user types and saves
 * the preference defaults. Then the default users, payment methods, discounts and role permissions
 * from DefaultData are inserted.
 */
package app.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.User;

import app.db.PosDatabase;
import app.db.seed.DatabaseSeeder;
import app.db.seed.DefaultData;
import app.license.LicenseManager;
import util.ErrorLogger;

/**
 * Opens the database (creating its tables), seeds it when it has no company yet, and records
 * the installed version.
 */
public class DatabaseInit extends BaseTask {

    private final Context context;

    public DatabaseInit(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        SQLiteDatabase db = PosDatabase.get(context).getWritableDatabase();
        // An empty company table marks a fresh database; once any company row exists, later runs
        // skip seeding.
        if (DatabaseUtils.queryNumEntries(db, "rest_company") == 0) {
            db.beginTransaction();
            try {
                seed(db);
                // If any seeding step throws, this line is not reached and endTransaction rolls
                // back every insert. The exception then leaves execute before the version is
                // recorded, and the empty company table makes the next run seed again.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        try {
            // Failures while recording the version are only logged, so they do not make execute
            // throw.
            new LicenseManager(context).recordInstalledVersion();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void seed(SQLiteDatabase db) {
        DatabaseSeeder seeder = new DatabaseSeeder(db, context);
        seeder.insertCurrencies(db);
        seeder.insertCompany(db);
        seeder.insertMenu(db);
        seeder.insertPrinters(db);
        seeder.insertUserTypes(db);
        seeder.savePreferenceDefaults();
        // One ContentValues is reused for every row, and clear before each row keeps the previous
        // row's columns out of the next insert.
        ContentValues v = new ContentValues();
        // The super admin (id -1) is built in code at login, not stored.
        for (User u : DefaultData.createDefaultUsers(context)) {
            // Any user whose id is zero or negative is skipped, not only -1.
            if (u.getId() > 0) {
                v.clear();
                v.put("id", u.getId());
                v.put("account", u.getAccount());
                v.put("password", u.getPassword());
                v.put("role", u.getRole());
                v.put("enable", u.isEnable());
                db.insert("rest_user", null, v);
            }
        }
        for (PaymentMethod pm : DefaultData.createDefaultPaymentMethods(context)) {
            v.clear();
            v.put("id", pm.getId());
            v.put("name", pm.getName());
            v.put("type", pm.getType());
            v.put("openDrawer", pm.isOpenDrawer());
            v.put("enable", pm.isEnable());
            v.put("beDefault", pm.isBeDefault());
            db.insert("rest_payment_method", null, v);
        }
        for (Discount d : DefaultData.createDefaultDiscounts(context)) {
            v.clear();
            // Discount rows are inserted without an id column, unlike the users and payment
            // methods.
            v.put("reason", d.getReason());
            v.put("percentage", d.isPercentage());
            v.put("enable", d.isEnable());
            db.insert("rest_discount", null, v);
        }
        for (RolePermission rp : DefaultData.createDefaultRolePermissions(context)) {
            v.clear();
            v.put("role", rp.getRole());
            v.put("functionId", rp.getFunctionId());
            v.put("functionValue", rp.getFunctionValue());
            v.put("sequence", rp.getSequence());
            db.insert("rest_role_permission", null, v);
        }
    }
}
