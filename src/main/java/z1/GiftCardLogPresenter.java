/*
 * Stores gift cards and their entries in SQLite and drives GiftCardLogActivity. The static helpers
 * work from any Context: balanceAfter computes a new balance, and addEntry books an entry by
 * rewriting the card's balance and inserting a log row. The query and addCard helpers read and
 * create cards. The instance methods serve the activity: saveTransaction books an entry and then
 * records the cash moving into or out of the drawer. The remaining instance methods read, update
 * or delete a card and pass results to the activity.
 */
package z1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.GiftCardLogActivity;
import com.dormevo.restpos.POSApp;

import java.util.ArrayList;
import java.util.List;

import app.core.MoneyMath;
import app.db.PosDatabase;
import presenter.CashDrawerStore;
import util.DateUtil;

/**
 * Gift cards (rest_gift_card) and their entries (rest_gift_card_log). Entry types: 1 top-up,
 * 2 payment, 5 withdrawal; a payment or withdrawal never takes more than the balance.
 */
public class GiftCardLogPresenter {

    /**
     * Only TOP_UP adds to a balance; balanceAfter subtracts for every other type.
     */
    public static final int TOP_UP = 1;
    public static final int PAYMENT = 2;
    public static final int WITHDRAW = 5;

    private final GiftCardLogActivity activity;

    public GiftCardLogPresenter(GiftCardLogActivity activity) {
        this.activity = activity;
    }

    private static SQLiteDatabase db(Context context) {
        // A database is fetched from PosDatabase on each call.
        return PosDatabase.get(context).getWritableDatabase();
    }

    /** The balance after an entry, or -1 when the card does not hold the amount. */
    public static double balanceAfter(double balance, int type, double amount) {
        if (type == TOP_UP) {
            // A top-up adds through MoneyMath.add2 and is never refused here.
            return MoneyMath.add2(balance, amount);
        }
        // Every other type subtracts, and an amount equal to the balance is allowed: a balance of
        // 10 with an amount of 10 gives 0, while an amount of 12.5 gives -1.
        return amount > balance ? -1 : MoneyMath.round(balance - amount);
    }

    /** Books an entry on the card: its balance changes and the entry is logged. */
    public static boolean addEntry(Context context, GiftCard card, GiftCardLog log) {
        // The balance is read from the table rather than from card, so a stale balance on the
        // passed card does not change the result.
        double balance = balanceAfter(queryBalance(context, card.getId()), log.getTransactionType(), log.getAmount());
        // Any negative result refuses the entry, including a top-up that would end below zero; in
        // that case nothing is written.
        if (balance < 0) {
            return false;
        }
        SQLiteDatabase db = db(context);
        ContentValues v = new ContentValues();
        v.put("balance", balance);
        db.update("rest_gift_card", v, "id = ?", new String[]{String.valueOf(card.getId())});
        // The card and log objects are updated to match what was stored, so callers can show them
        // without reloading.
        card.setBalance(balance);
        log.setGiftCardId(card.getId());
        log.setBalance(balance);
        // A missing time is filled with the current date-time; callers read it back from the log
        // after this call.
        if (log.getTransactionTime() == null) {
            log.setTransactionTime(DateUtil.getDateTime());
        }
        ContentValues l = new ContentValues();
        l.put("giftCardId", log.getGiftCardId());
        l.put("transactionType", log.getTransactionType());
        l.put("amount", log.getAmount());
        l.put("balance", balance);
        l.put("note", log.getNote());
        l.put("operator", log.getOperator());
        l.put("transactionTime", log.getTransactionTime());
        // The new log row's id is stored on the log.
        log.setId(db.insert("rest_gift_card_log", null, l));
        return true;
    }

    /** The card's balance as stored. */
    public static double queryBalance(Context context, long id) {
        try (Cursor c = db(context).rawQuery("SELECT balance FROM rest_gift_card WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            // A card id with no row reads as a balance of 0.
            return c.moveToFirst() ? c.getDouble(0) : 0;
        }
    }

    /** Cards whose number contains the text (all for ""), newest first. */
    public static List<GiftCard> queryCards(Context context, String number) {
        List<GiftCard> cards = new ArrayList<>();
        try (Cursor c = db(context).rawQuery("SELECT id, cardNumber, balance, note, createTime FROM rest_gift_card"
                + " WHERE cardNumber LIKE ? ORDER BY id DESC", new String[]{"%" + number + "%"})) {
            while (c.moveToNext()) {
                GiftCard card = new GiftCard();
                card.setId(c.getLong(0));
                card.setCardNumber(c.getString(1));
                card.setBalance(c.getDouble(2));
                card.setNote(c.getString(3));
                card.setCreateTime(c.getString(4));
                cards.add(card);
            }
        }
        return cards;
    }

    /** A new card with no balance; false when the number is taken. */
    public static boolean addCard(Context context, GiftCard card) {
        // queryCardsExact returns true when no card has this exact number.
        if (!queryCardsExact(context, card.getCardNumber())) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("cardNumber", card.getCardNumber());
        // A new card always starts at a balance of 0, whatever the passed card holds.
        v.put("balance", 0);
        v.put("note", card.getNote());
        v.put("createTime", DateUtil.getDateTime());
        // The generated row id is written back to card.
        card.setId(db(context).insert("rest_gift_card", null, v));
        return true;
    }

    private static boolean queryCardsExact(Context context, String number) {
        try (Cursor c = db(context).rawQuery("SELECT id FROM rest_gift_card WHERE cardNumber = ?", new String[]{number})) {
            // true means no row matched, that is, the number is free.
            return !c.moveToFirst();
        }
    }

    /**
     * Entries of one card, newest first by id.
     */
    private List<GiftCardLog> queryLogs(long giftCardId) {
        List<GiftCardLog> logs = new ArrayList<>();
        try (Cursor c = db(activity).rawQuery("SELECT id, transactionType, amount, balance, note, operator,"
                + " transactionTime FROM rest_gift_card_log WHERE giftCardId = ? ORDER BY id DESC",
                new String[]{String.valueOf(giftCardId)})) {
            while (c.moveToNext()) {
                GiftCardLog log = new GiftCardLog();
                log.setId(c.getLong(0));
                // giftCardId comes from the argument rather than from the row.
                log.setGiftCardId(giftCardId);
                log.setTransactionType(c.getInt(1));
                log.setAmount(c.getDouble(2));
                log.setBalance(c.getDouble(3));
                log.setNote(c.getString(4));
                log.setOperator(c.getString(5));
                log.setTransactionTime(c.getString(6));
                logs.add(log);
            }
        }
        return logs;
    }

    /** The printer is the app's; the current close out is the drawer's open period. */
    public void loadPrinterSetting(int printerId) {
        // printerId is passed as the drawer id, with no printer name.
        CashCloseOut closeOut = new CashDrawerStore(activity).loadCurrent(printerId, null);
        activity.setCashCloseOut(closeOut);
    }

    public void loadGiftCardLogs(long giftCardId) {
        activity.onLogsLoaded(queryLogs(giftCardId));
    }

    /** Books a top-up or withdrawal from the dialog; the cash moves in or out of the drawer. */
    public void saveTransaction(GiftCardLog log, CashInOut transaction) {
        // Only the id is set on this card; addEntry reads the balance from the table.
        GiftCard card = new GiftCard();
        card.setId(log.getGiftCardId());
        // On refusal nothing is written to the card, its log or the drawer.
        if (!addEntry(activity, card, log)) {
            android.widget.Toast.makeText(activity, com.dormevo.retail.pos.st.R.string.errorGiftCardBalance,
                    android.widget.Toast.LENGTH_LONG).show();
            return;
        }
        // A top-up is cash coming in; any other type is recorded as cash going out.
        transaction.setType(log.getTransactionType() == TOP_UP ? CashInOut.TYPE_IN : CashInOut.TYPE_OUT);
        transaction.setAmount(log.getAmount());
        // The time is copied after addEntry, which fills it in when the log had none.
        transaction.setTime(log.getTransactionTime());
        transaction.setStaff(log.getOperator());
        new CashDrawerStore(activity).saveInOut(transaction);
        // The activity receives the booked entry and the card's reloaded entries.
        activity.loadLogs(log, queryLogs(log.getGiftCardId()));
    }

    public void deleteGiftCard(long id) {
        String[] args = {String.valueOf(id)};
        // Entries are deleted before the card itself, and the activity closes after both deletes.
        db(activity).delete("rest_gift_card_log", "giftCardId = ?", args);
        db(activity).delete("rest_gift_card", "id = ?", args);
        activity.finish();
    }

    public void updateGiftCard(GiftCard card) {
        ContentValues v = new ContentValues();
        // Only the note is written; the number and balance stay as stored.
        v.put("note", card.getNote());
        db(activity).update("rest_gift_card", v, "id = ?", new String[]{String.valueOf(card.getId())});
    }
}
