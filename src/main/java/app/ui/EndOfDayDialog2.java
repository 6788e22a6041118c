/*
 * Runs an end-of-day checklist dialog for the order-table screen. Each check row has a pass icon,
 * a fail icon and ignore/action buttons, and a check counts as done once its show...Passed method
 * swaps the icons and disables its buttons. Ignore buttons mark a check passed directly, while
 * action buttons either hand this dialog to the controller taken from the host activity or open
 * another activity. Every pass re-evaluates whether the report button may be used, and running the
 * report is the only step that enables the close-day button. Closing the day asks for confirmation
 * and calls the controller, and the public onEndDayClosed shows a toast, dismisses the dialog and
 * runs the after-end-of-day step.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dormevo.pos.bean.OperationTime;
import com.dormevo.restpos.CashInOutActivity;
import com.dormevo.restpos.OpOrderTableActivity;
import com.dormevo.restpos.OpOrderUnpaidActivity;
import com.dormevo.retail.pos.st.R;

import app.db.seed.ClickAction;
import app.license.LicenseManager;
import app.db.seed.OrderActions;
import dialog.ConfirmDialog;
import controller.EndOfDayController;
import app.util.date.DateFormatter;

public class EndOfDayDialog2 extends BaseFragment2 implements View.OnClickListener {

    /**
     * Supplied by the host activity in onActivityCreated, so it is null until then; onResume and
     * the action buttons depend on it.
     */
    private EndOfDayController controller;

    /**
     * Set in onAttach, which the fragment lifecycle runs before onActivityCreated, so the
     * controller lookup there can use it.
     */
    private OpOrderTableActivity tableActivity;

    /**
     * Tapping this icon calls resetAllStates to redo every check.
     */
    private ImageView refreshIcon;
    /**
     * Each check has a pass/fail icon pair, and updateReportButton reads whether the pass icon is
     * VISIBLE, so these icons double as the checklist's state.
     */
    private ImageView passKdsIcon;
    private ImageView failKdsIcon;
    private ImageView passClockIcon;
    private ImageView failClockIcon;

    private ImageView passOrderNumberIcon;
    private ImageView failOrderNumberIcon;
    private ImageView passCloseOrderIcon;
    private ImageView failCloseOrderIcon;
    private ImageView passTrialIcon;
    private ImageView failTrialIcon;
    private ImageView passReportIcon;
    private ImageView failReportIcon;

    /**
     * The invoice and delete pairs are hidden, along with their buttons, in onActivityCreated, and
     * updateReportButton never looks at them.
     */
    private ImageView passCashIcon;
    private ImageView failCashIcon;
    private ImageView passInvoiceIcon;
    private ImageView failInvoiceIcon;
    private ImageView passDeleteIcon;
    private ImageView failDeleteIcon;

    /**
     * Ignore buttons mark a check passed without doing any work, and action buttons do the check's
     * work; all are registered with this in onCreateView.
     */
    private Button ignoreKdsButton;
    private Button actionKdsButton;
    private Button ignoreClockButton;
    private Button actionClockButton;
    private Button ignoreOrderNumberButton;
    private Button actionOrderNumberButton;
    private Button ignoreCloseOrderButton;
    private Button actionCloseOrderButton;
    private Button actionTrialButton;
    private Button reportButton;
    private Button ignoreCashButton;
    private Button actionCashButton;
    private Button invoiceIgnoreButton;
    private Button invoiceActionButton;
    private Button deleteIgnoreButton;
    private Button deleteActionButton;
    /**
     * Enabled only by showReportPassed and disabled again by resetAllStates.
     */
    private Button closeDayButton;

    /**
     * trialLayout is hidden when a license code exists, which drops the trial check from the
     * report rule; kdsLayout is always hidden in onActivityCreated.
     */
    private LinearLayout trialLayout;
    private LinearLayout kdsLayout;

    /**
     * The trial check has no ignore button, so only the action button is disabled.
     */
    private void showTrialPassed() {
        passTrialIcon.setVisibility(View.VISIBLE);
        failTrialIcon.setVisibility(View.GONE);
        actionTrialButton.setEnabled(false);
        updateReportButton();
    }

    /**
     * Called both by the ignore button and right after launching the cash activity, so the step
     * counts as done before that screen returns.
     */
    private void showCashPassed() {
        passCashIcon.setVisibility(View.VISIBLE);
        failCashIcon.setVisibility(View.GONE);
        ignoreCashButton.setEnabled(false);
        actionCashButton.setEnabled(false);
        updateReportButton();
    }

    /**
     * Does not call updateReportButton: once this pass icon is visible that method leaves the
     * report button alone, so it stays disabled while close-day becomes usable.
     */
    private void showReportPassed() {
        passReportIcon.setVisibility(View.VISIBLE);
        failReportIcon.setVisibility(View.GONE);
        reportButton.setEnabled(false);
        closeDayButton.setEnabled(true);
    }

    /**
     * Puts every check back to failed and re-enables its buttons, then reruns the controller
     * checks and recomputes the report button. KDS is reset only while its layout is visible, so
     * the KDS check hidden in onActivityCreated stays passed. The trial row is reset even when
     * hidden, which does not block the report button because updateReportButton skips the trial
     * check when trialLayout is not visible.
     */
    private void resetAllStates() {
        passCloseOrderIcon.setVisibility(View.GONE);
        failCloseOrderIcon.setVisibility(View.VISIBLE);
        ignoreCloseOrderButton.setEnabled(true);
        actionCloseOrderButton.setEnabled(true);

        if (kdsLayout.getVisibility() == View.VISIBLE) {
            passKdsIcon.setVisibility(View.GONE);
            failKdsIcon.setVisibility(View.VISIBLE);
            ignoreKdsButton.setEnabled(true);
            actionKdsButton.setEnabled(true);
        }

        passClockIcon.setVisibility(View.GONE);
        failClockIcon.setVisibility(View.VISIBLE);
        ignoreClockButton.setEnabled(true);
        actionClockButton.setEnabled(true);
        passOrderNumberIcon.setVisibility(View.GONE);
        failOrderNumberIcon.setVisibility(View.VISIBLE);
        ignoreOrderNumberButton.setEnabled(true);
        actionOrderNumberButton.setEnabled(true);
        passTrialIcon.setVisibility(View.GONE);
        failTrialIcon.setVisibility(View.VISIBLE);
        actionTrialButton.setEnabled(true);
        passReportIcon.setVisibility(View.GONE);
        failReportIcon.setVisibility(View.VISIBLE);
        reportButton.setEnabled(true);
        passCashIcon.setVisibility(View.GONE);
        failCashIcon.setVisibility(View.VISIBLE);
        ignoreCashButton.setEnabled(true);
        actionCashButton.setEnabled(true);
        closeDayButton.setEnabled(false);
        // Called directly to rerun checkKdsOrders, checkClockIn and checkOpenOrders.
        onResume();
        // Needed because reportButton was enabled unconditionally above; this recomputes it from
        // the now-reset icons.
        updateReportButton();
    }

    // The report step is only enabled once all other visible checks have passed.
    private void updateReportButton() {
        // Skipped once the report has passed, so a finished report step is never re-enabled by
        // later checks. Example: with a license code present trialLayout is GONE, the last term is
        // true, and the button enables as soon as the KDS, clock, order number, close order and
        // cash pass icons are all visible.
        if (passReportIcon.getVisibility() != View.VISIBLE) {
            if (passKdsIcon.getVisibility() == View.VISIBLE
                    && passClockIcon.getVisibility() == View.VISIBLE
                    && passOrderNumberIcon.getVisibility() == View.VISIBLE
                    && passCloseOrderIcon.getVisibility() == View.VISIBLE
                    && passCashIcon.getVisibility() == View.VISIBLE
                    && (trialLayout.getVisibility() != View.VISIBLE || passTrialIcon.getVisibility() == View.VISIBLE)) {
                reportButton.setEnabled(true);
            } else {
                reportButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on onAttach having stored the host; the controller is not created here.
        controller = tableActivity.getPresenter();

        // A non-empty license code removes the trial row and marks it passed, so it cannot hold
        // back the report button.
        String code = new LicenseManager(tableActivity).getLicenseCode();
        if (!TextUtils.isEmpty(code)) {
            trialLayout.setVisibility(View.GONE);
            showTrialPassed();
        }

        // The KDS check is always hidden and marked passed here, and resetAllStates only reverts
        // it while kdsLayout is visible.
        kdsLayout.setVisibility(View.GONE);
        showKdsPassed();

        updateReportButton();

        // Invoice-number and delete-order rows lose both icons and buttons, and their pass state
        // never feeds the report rule.
        invoiceIgnoreButton.setVisibility(View.GONE);
        invoiceActionButton.setVisibility(View.GONE);
        deleteIgnoreButton.setVisibility(View.GONE);
        deleteActionButton.setVisibility(View.GONE);
        passInvoiceIcon.setVisibility(View.GONE);
        failInvoiceIcon.setVisibility(View.GONE);
        passDeleteIcon.setVisibility(View.GONE);
        failDeleteIcon.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the dialog is attached to any other activity.
        tableActivity = (OpOrderTableActivity) activity;
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity against the stored buttons; closeDayButton and refreshIcon
        // have their own listeners and never reach here.
        if (v == ignoreKdsButton) {

            showKdsPassed();
        } else if (v == actionKdsButton) {
            // These controller branches mark nothing themselves, so a pass for KDS, clock, order
            // number, invoice or delete actions can only come from the public show...Passed
            // methods.
            controller.handleKdsAction(this);

        } else if (v == ignoreClockButton) {

            showClockPassed();
        } else if (v == actionClockButton) {
            controller.handleClockAction(this);

        } else if (v == ignoreCashButton) {

            showCashPassed();
        } else if (v == actionCashButton) {
            // Without the pay-in/out feature the user is asked for it and the cash check stays
            // failed.
            if (OrderActions.hasFeature("com.dormevo.restpos.feature.payinout", tableActivity, null)) {

                Intent intent = new Intent(tableActivity, CashInOutActivity.class);
                tableActivity.startActivity(intent);
                showCashPassed();
            } else {
                OrderActions.requestFeature(tableActivity, "com.dormevo.restpos.feature.payinout");
            }

        } else if (v == ignoreOrderNumberButton) {

            showOrderNumberPassed();
        } else if (v == actionOrderNumberButton) {
            controller.handleOrderNumberAction(this);

        } else if (v == ignoreCloseOrderButton) {

            showCloseOrderPassed();
        } else if (v == actionCloseOrderButton) {

            // Does not mark the check passed; when the host activity resumes, this fragment's
            // onResume calls checkOpenOrders again.
            Intent intent = new Intent(tableActivity, OpOrderUnpaidActivity.class);
            tableActivity.startActivity(intent);
        } else if (v == invoiceIgnoreButton) {

            showInvoicePassed();
        } else if (v == invoiceActionButton) {
            controller.handleInvoiceNumberAction(this);

        } else if (v == deleteIgnoreButton) {

            showDeletePassed();
        } else if (v == deleteActionButton) {
            controller.handleDeleteOrderAction(this);

        } else if (v == actionTrialButton) {

            showTrialPassed();
        } else if (v == reportButton) {

            // Without the report feature it is requested instead, and the report step stays
            // failed.
            if (OrderActions.hasFeature("com.dormevo.restpos.feature.companyreport", tableActivity, null)) {

                // Marked passed before loadReport(0), which is what enables the close-day button.
                showReportPassed();
                controller.loadReport(0);
            } else {
                OrderActions.requestFeature(tableActivity, "com.dormevo.restpos.feature.companyreport");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every field the other methods read is assigned here, so none of them may run before
        // onCreateView.
        View view = inflater.inflate(R.layout.dialog_op_end_of_day, container);
        ignoreKdsButton = (Button) view.findViewById(R.id.btnIgnoreKDS);
        actionKdsButton = (Button) view.findViewById(R.id.btnActionKDS);
        ignoreClockButton = (Button) view.findViewById(R.id.btnIgnoreClock);
        actionClockButton = (Button) view.findViewById(R.id.btnActionClock);
        ignoreOrderNumberButton = (Button) view.findViewById(R.id.btnIgnoreOrderNumber);
        actionOrderNumberButton = (Button) view.findViewById(R.id.btnActionOrderNumber);
        ignoreCloseOrderButton = (Button) view.findViewById(R.id.btnIgnoreCloseOrder);
        actionCloseOrderButton = (Button) view.findViewById(R.id.btnActionCloseOrder);
        invoiceIgnoreButton = (Button) view.findViewById(R.id.btnIgnoreInvoiceNumber);
        invoiceActionButton = (Button) view.findViewById(R.id.btnActionInvoiceNumber);
        deleteIgnoreButton = (Button) view.findViewById(R.id.btnIgnoreDeleteOrder);
        deleteActionButton = (Button) view.findViewById(R.id.btnActionDeleteOrder);
        actionTrialButton = (Button) view.findViewById(R.id.btnActionTrial);
        ignoreCashButton = (Button) view.findViewById(R.id.btnIgnoreCashCloseOut);
        actionCashButton = (Button) view.findViewById(R.id.btnActionCashCloseOut);
        reportButton = (Button) view.findViewById(R.id.btnActionReport);
        closeDayButton = (Button) view.findViewById(R.id.btnCloseDay);
        ignoreKdsButton.setOnClickListener(this);
        actionKdsButton.setOnClickListener(this);
        ignoreClockButton.setOnClickListener(this);
        actionClockButton.setOnClickListener(this);
        ignoreOrderNumberButton.setOnClickListener(this);
        actionOrderNumberButton.setOnClickListener(this);
        ignoreCloseOrderButton.setOnClickListener(this);
        actionCloseOrderButton.setOnClickListener(this);
        invoiceIgnoreButton.setOnClickListener(this);
        invoiceActionButton.setOnClickListener(this);
        deleteIgnoreButton.setOnClickListener(this);
        deleteActionButton.setOnClickListener(this);
        actionTrialButton.setOnClickListener(this);
        ignoreCashButton.setOnClickListener(this);
        actionCashButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        refreshIcon = (ImageView) view.findViewById(R.id.ivRefresh);
        passKdsIcon = (ImageView) view.findViewById(R.id.ivPassKDS);
        failKdsIcon = (ImageView) view.findViewById(R.id.ivFailKDS);
        passClockIcon = (ImageView) view.findViewById(R.id.ivPassClock);
        failClockIcon = (ImageView) view.findViewById(R.id.ivFailClock);
        passOrderNumberIcon = (ImageView) view.findViewById(R.id.ivPassOrderNumber);
        failOrderNumberIcon = (ImageView) view.findViewById(R.id.ivFailOrderNumber);
        passCloseOrderIcon = (ImageView) view.findViewById(R.id.ivPassCloseOrder);
        failCloseOrderIcon = (ImageView) view.findViewById(R.id.ivFailCloseOrder);
        passInvoiceIcon = (ImageView) view.findViewById(R.id.ivPassInvoiceNumber);
        failInvoiceIcon = (ImageView) view.findViewById(R.id.ivFailInvoiceNumber);
        passDeleteIcon = (ImageView) view.findViewById(R.id.ivPassDeleteOrder);
        failDeleteIcon = (ImageView) view.findViewById(R.id.ivFailDeleteOrder);
        passTrialIcon = (ImageView) view.findViewById(R.id.ivPassTrial);
        failTrialIcon = (ImageView) view.findViewById(R.id.ivFailTrial);
        passReportIcon = (ImageView) view.findViewById(R.id.ivPassReport);
        failReportIcon = (ImageView) view.findViewById(R.id.ivFailReport);
        passCashIcon = (ImageView) view.findViewById(R.id.ivPassCashCloseOut);
        failCashIcon = (ImageView) view.findViewById(R.id.ivFailCashCloseOut);
        trialLayout = (LinearLayout) view.findViewById(R.id.layoutTrial);
        kdsLayout = (LinearLayout) view.findViewById(R.id.layoutKDS);
        // The tap only opens a confirmation, and controller.closeDay runs only from onConfirm,
        // with this dialog passed in.
        closeDayButton.setOnClickListener(new ClickAction(appContext) {
            @Override
            protected void onSingleClick() {
                ConfirmDialog confirmDialog = new ConfirmDialog(tableActivity);
                confirmDialog.setConfirmMessage(R.string.msgEndDayConfirm);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        controller.closeDay(EndOfDayDialog2.this);
                    }
                });
                confirmDialog.showDialog();
            }
        });
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAllStates();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the unpaid-orders or cash screens and
        // each resetAllStates, so these three checks are repeated each time.
        controller.checkKdsOrders(this);
        controller.checkClockIn(this);
        controller.checkOpenOrders(this);
    }


    public void onEndDayClosed(OperationTime operationTime) {
        // Message is msgEndDay, a space, the close time formatted with the inherited date and time
        // formats, a period, then msgEndDayDetail.
        String message1 = tableActivity.getString(R.string.msgEndDay) + " " + DateFormatter.format(operationTime.getCloseTime(), dateFormat, timeFormat) + ". " + tableActivity.getString(R.string.msgEndDayDetail);
        Toast.makeText(tableActivity, message1, Toast.LENGTH_LONG).show();
        // Dismissed before OrderActions.afterEndOfDay runs with the host activity.
        dismiss();
        OrderActions.afterEndOfDay(tableActivity);
    }

    /**
     * Each public show...Passed method shows the pass icon, hides the fail icon, disables both
     * buttons, then recomputes the report button.
     */
    public void showCloseOrderPassed() {
        passCloseOrderIcon.setVisibility(View.VISIBLE);
        failCloseOrderIcon.setVisibility(View.GONE);
        ignoreCloseOrderButton.setEnabled(false);
        actionCloseOrderButton.setEnabled(false);
        updateReportButton();
    }

    /**
     * Delete and invoice passes change hidden views only and do not alter the report rule.
     */
    public void showDeletePassed() {
        passDeleteIcon.setVisibility(View.VISIBLE);
        failDeleteIcon.setVisibility(View.GONE);
        deleteIgnoreButton.setEnabled(false);
        deleteActionButton.setEnabled(false);
        updateReportButton();
    }

    public void showInvoicePassed() {
        passInvoiceIcon.setVisibility(View.VISIBLE);
        failInvoiceIcon.setVisibility(View.GONE);
        invoiceIgnoreButton.setEnabled(false);
        invoiceActionButton.setEnabled(false);
        updateReportButton();
    }

    public void showKdsPassed() {
        passKdsIcon.setVisibility(View.VISIBLE);
        failKdsIcon.setVisibility(View.GONE);
        ignoreKdsButton.setEnabled(false);
        actionKdsButton.setEnabled(false);
        updateReportButton();
    }

    public void showClockPassed() {
        passClockIcon.setVisibility(View.VISIBLE);
        failClockIcon.setVisibility(View.GONE);
        ignoreClockButton.setEnabled(false);
        actionClockButton.setEnabled(false);
        updateReportButton();
    }

    public void showOrderNumberPassed() {
        passOrderNumberIcon.setVisibility(View.VISIBLE);
        failOrderNumberIcon.setVisibility(View.GONE);
        ignoreOrderNumberButton.setEnabled(false);
        actionOrderNumberButton.setEnabled(false);
        updateReportButton();
    }
}
