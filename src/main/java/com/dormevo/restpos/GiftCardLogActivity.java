/*
 * Shows the transaction history of one gift card passed in through the intent, and offers menu
 * actions to top up, withdraw, delete or annotate that card. onCreate sets the card, the printer
 * setting and an empty log list before initViews asks the presenter for the printer setting and
 * the logs. Presenter results come back through onLogsLoaded or loadLogs, and both refill the
 * shared list via setLogs; loadLogs also prints the given log on background tasks when printing is
 * enabled. Each dialog hands its result to the presenter rather than changing the list directly.
 */
package com.dormevo.restpos;

import a2.ActivityHelper;
import a2.ErrorCodeMapper;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import b2.FlexLayoutUtils;
import b2.RecyclerUtils;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.retail.pos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.dialog.BaseDialog;
import dialog.ConfirmDialog;

import r1.PrintJob2;
import r1.PrintJobTask;

import util.ErrorLogger;

import u1.PrinterConnector;

import v1.GiftCardLogAdapter;

import x1.GiftCardTopUpDialog;
import x1.ReceiptNoteDialog;

import z1.GiftCardLogPresenter;

public class GiftCardLogActivity extends BaseActivity<GiftCardLogActivity, GiftCardLogPresenter> {

    /**
     * Single list instance handed to the adapter; setLogs refills it in place so the adapter keeps
     * seeing the current entries.
     */
    private List<GiftCardLog> logs;
    private GiftCardLogAdapter adapter;

    private GiftCard giftCard;
    private POSPrinterSetting printerSetting;
    private ActivityHelper printer;
    /**
     * Supplied from outside through setCashCloseOut. Its id is stamped on each top-up or
     * withdrawal transaction, so it has to be set before those menu actions run.
     */
    private CashCloseOut cashCloseOut;

    private RecyclerView recyclerView;
    private FlexboxLayout flexLayout;
    private TextView emptyView;
    private LinearLayout orderDetailLayout;

    private void initViews() {
        orderDetailLayout = (LinearLayout) findViewById(R.id.ll_order_detail);
        flexLayout = (FlexboxLayout) findViewById(R.id.flex_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerUtils.setup(recyclerView, this);
        emptyView = (TextView) findViewById(R.id.emptyView);

        // Both ids are read here, so giftCard and printerSetting must already be assigned, which
        // is why onCreate calls initViews last.
        presenter.loadPrinterSetting(printerSetting.getId());
        presenter.loadGiftCardLogs(giftCard.getId());
    }

    /**
     * Refills the list with logs, then, only if the printer setting is enabled, queues two
     * PrintJobTasks on the shared AsyncTask pool. One wraps a PrinterConnector for the current
     * setting; the other wraps a PrintTask that prints the single entry log.
     */
    public void loadLogs(GiftCardLog log, List< GiftCardLog> logs) {
        setLogs(logs);
        if (printerSetting.isEnable()) {
            AsyncTask<Void, Void, Void> task = new PrintJobTask(new PrinterConnector(this, printerSetting), this);
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            task.executeOnExecutor(executor, null);
            new PrintJobTask(new PrintTask(giftCard, log), this).executeOnExecutor(executor, null);
        }
    }

    /**
     * Copies entries into the existing list instead of replacing the reference, because the
     * adapter holds that same list. With entries, the detail area and list are shown, and the
     * adapter is created on first use or just notified afterwards. With none, only emptyView is
     * visible, and an adapter that does not exist yet stays uncreated.
     */
    private void setLogs(List<GiftCardLog> logs) {
        this.logs.clear();
        this.logs.addAll(logs);
        if (this.logs.size() > 0) {
            orderDetailLayout.setVisibility(View.VISIBLE);
            FlexLayoutUtils.setupFlexLayout(flexLayout);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new GiftCardLogAdapter(this, this.logs);
                recyclerView.setAdapter(adapter);
                // Registered only together with the adapter, so repeated loads do not stack
                // listeners; every scroll callback asks the adapter to load more.
                recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        adapter.loadMore();
                    }
                });
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            orderDetailLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected GiftCardLogPresenter createPresenter() {
        return new GiftCardLogPresenter(this);
    }

    /**
     * Set the current cash close out.
     *
     * @param cashCloseOut cash close out.
     */
    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;
    }

    /**
     * Presenter callback that only refreshes the list, with no printing, unlike loadLogs.
     */
    public void onLogsLoaded(List<GiftCardLog> logs) {
        setLogs(logs);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gift_card_log_list);

        // The extras must carry the card under "bundleGiftCard"; its card number becomes the
        // title.
        Bundle bundle =getIntent().getExtras();
        this.giftCard = bundle.getParcelable("bundleGiftCard");
        setTitle(this.giftCard.getCardNumber());

        printerSetting = featureChecker.getPrinterSetting();
        printer = new ActivityHelper(this);

        // Created before initViews because presenter callbacks triggered from there write into
        // this list.
        logs = new ArrayList<>();

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gift_card_log, menu);
        // Each of these three items is kept only if featureChecker reports its flag (1, 2 or 4
        // under the same code 1028) as enabled; otherwise it is removed before the menu is shown.
        if (!featureChecker.isEnabled(1028, 1)) {
            menu.removeItem(R.id.menu_top_up);
        }
        if (!featureChecker.isEnabled(1028, 2)) {
            menu.removeItem(R.id.menu_delete);
        }
        if (!featureChecker.isEnabled(1028, 4)) {
            menu.removeItem(R.id.menu_note);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        if (item.getItemId() == R.id.menu_top_up) {
            // Top-up and withdrawal differ only in the type value passed to the dialog (1 or 5)
            // and in the title. The transaction is final so the save listener can pass that same
            // instance, tied to the current close-out, to the presenter along with the log the
            // dialog produced.
            final CashInOut transaction = new CashInOut();
            transaction.setCloseOutId(cashCloseOut.getId());
            GiftCardTopUpDialog dialog = new GiftCardTopUpDialog(this, giftCard, transaction, 1);
            dialog.setTitle(R.string.menuTopUp);
            dialog.setOnSaveListener(new BaseDialog.ItemSaveListener() {
                @Override
                public void onSave( Object o) {
                    GiftCardLog log = (GiftCardLog) o;
                    presenter.saveTransaction(log, transaction);
                }
            });
            dialog.show();
            return true;
        } else if (item.getItemId() == R.id.menu_withdraw) {
            final CashInOut transaction = new CashInOut();
            transaction.setCloseOutId(cashCloseOut.getId());
            GiftCardTopUpDialog dialog = new GiftCardTopUpDialog(this, giftCard, transaction, 5);
            dialog.setTitle(R.string.menuWithdraw);
            dialog.setOnSaveListener(new BaseDialog.ItemSaveListener() {
                @Override
                public void onSave( Object o) {
                    GiftCardLog log = (GiftCardLog) o;
                    presenter.saveTransaction(log, transaction);
                }
            });
            dialog.show();
            return true;
        } else if (item.getItemId() == R.id.menu_delete) {
            // Deletion needs explicit confirmation; the message appends the card number to the
            // localized warning.
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage(getString(R.string.msgGiftCardDelete) + " "
                    + giftCard.getCardNumber());
            dialog.setOnConfirmListener(new ConfirmDialog.BarcodeDownloadCallback() {
                @Override
                public void onConfirm() {
                    presenter.deleteGiftCard(giftCard.getId());
                }
            });
            dialog.show();
            return true;
        } else if (item.getItemId() == R.id.menu_note) {
            ReceiptNoteDialog dialog = new ReceiptNoteDialog(this,
                    R.layout.dialog_edit_gift_card_note, giftCard.getNote(), false);
            dialog.setTitle(R.string.menuGiftCard);
            dialog.setOnSaveListener(new BaseDialog.ItemSaveListener() {
                @Override
                public void onSave( Object o) {
                    String note = (String) o;
                    // The note is written onto the held card before the update is sent, so the
                    // activity's card object already reflects it.
                    giftCard.setNote(note);
                    presenter.updateGiftCard(giftCard);
                }
            });
            dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Prints the gift card log.
     */
    private class PrintTask implements PrintJob2 {
        private int errorResId;
        private final GiftCardLog log;
        private final GiftCard giftCard;

        PrintTask(GiftCard giftCard, GiftCardLog log) {
            this.log = log;
            this.giftCard = giftCard;
        }

        @Override
        public void showError() {
            // Zero means the last print succeeded, so no toast is shown.
            if (errorResId != 0) {
                Toast.makeText(GiftCardLogActivity.this, errorResId,
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void runInBackground() {
            try {
                // The cash drawer is switched off on the object returned by clone(), leaving the
                // activity's printerSetting field untouched, and the receipt carries the logged-in
                // user's account.
                POSPrinterSetting newPrinterSetting = printerSetting.clone();
                newPrinterSetting.setEnableDrawer(false);
                printer.printGiftCardLog(newPrinterSetting, giftCard, log,
                        getLoginUser().getAccount());
                errorResId = 0;
            } catch (Exception e) {
                errorResId = ErrorCodeMapper.getErrorResId(e);
                ErrorLogger.logError(e);
            }
        }
    }
}
