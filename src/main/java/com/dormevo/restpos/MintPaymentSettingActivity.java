/*
 * Connects or disconnects a Mint payment account and stores the result in AppPreferences. The
 * account counts as connected when a non-empty user id is stored; the inputs are then locked and
 * the button disconnects. Otherwise the button validates both inputs, sets up the Mintegrate SDK
 * and starts a login session. The session drives a multi-step flow through the callbacks here,
 * each of which dismisses the loading dialog and may ask for a code, a new PIN or terms
 * acceptance. The answer goes back through nextWithParameter until onCompletion saves the token,
 * or a cancel or error closes the session.
 */
package com.dormevo.restpos;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import setting.AppPreferences;

import com.dormevo.restpos.view.LoadingDialog;
import com.dormevo.retail.pos.st.R;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.requests.SubmitLoginRequest;
import com.cyvenia.mintegrate.core.responses.LoginResponse;
import com.cyvenia.mintegrate.sdk.Mintegrate;

import util.ErrorLogger;
import ui.ResetPinDialog;
import ui.UserActivationDialog;

/**
 * Settings for connecting a Mint payment account.
 */
public class MintPaymentSettingActivity extends BaseActivity2 implements

        SubmitLoginRequest.LoginCallback, View.OnClickListener {

    /**
     * updateConnectionState and onClick reload this from preferences, and onClick then overwrites
     * it with the typed id before login. onCompletion saves this value together with the token.
     */
    private String userId;
    private String userPin;
    /**
     * Set by submitLogin; null before the first login attempt and after closeSession, which is
     * why closeSession checks it.
     */
    private Session session;

    private EditText userIdInput;
    private EditText pinInput;
    private Button connectButton;

    private AppPreferences paymentSettings;


    /**
     * Opens a new activation dialog after a rejected code; each call adds another dialog fragment.
     */
    private static void reopenActivationDialog(MintPaymentSettingActivity activity) {
        activity.showUserActivationDialog();
    }

    private void closeSession() {
        // The guard lets this run more than once, for example after a dialog cancel and again in
        // onDestroy, without closing the session twice.
        if (session != null) {
            session.close();
            session = null;
        }
    }

    private void updateConnectionState() {
        userId = paymentSettings.getMintUserId();
        // For example, a stored id "abc" fills the form with the id and a masked PIN and disables
        // both fields. An empty or null id clears and enables both fields.
        final boolean isConnected = !TextUtils.isEmpty(userId);
        if (isConnected) {
            userIdInput.setText(userId);
            pinInput.setText("xxxxxxxx");

            userIdInput.setEnabled(false);
            pinInput.setEnabled(false);

            connectButton.setText(R.string.lbDisConnected);
        } else {
            userIdInput.setText("");
            pinInput.setText("");

            userIdInput.setEnabled(true);
            pinInput.setEnabled(true);

            connectButton.setText(R.string.lbConnect);
        }
    }

    private boolean validateNotEmpty(EditText editText) {
        if (TextUtils.isEmpty(editText.getText().toString()))
        {
            editText.setError(getString(R.string.errorEmpty));
            return false;
        }

        return true;
    }

    private void sendParameterToSession(Object object) {
        // Needs an open session; the dialog and terms handlers are reached only after submitLogin
        // has created one.
        session.nextWithParameter(object);
    }

    private void showUserActivationDialog() {
        UserActivationDialog activationDialog = UserActivationDialog.newInstance();
        activationDialog.setListener(new UserActivationDialog.UserActivationListener() {

            @Override
            public void onCancel() {
                closeSession();
            }

            @Override
            public void onCodeEntered(String code) {
                // Accepts only codes of exactly four characters. Any other length shows a toast
                // and opens a new activation dialog without sending anything.
                if (code.length() >= 4 && code.length() <= 4) {
                    LoadingDialog.show(MintPaymentSettingActivity.this);
                    sendParameterToSession(code);
                } else {
                    Toast.makeText(MintPaymentSettingActivity.this, R.string.msgCreditCardEnterDigitCode, Toast.LENGTH_LONG).show();
                    reopenActivationDialog(MintPaymentSettingActivity.this);
                }
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(activationDialog, "user_activation").commit();
    }

    private void showResetPinDialog() {
        ResetPinDialog resetPinDialog = ResetPinDialog.newInstance();
        resetPinDialog.setListener(new ResetPinDialog.ResetPinListener() {

            @Override
            public void onCancel() {
                closeSession();
            }

            @Override
            public void onPinEntered(String pin) {
                // Unlike the activation code, the PIN gets no length check and goes to the session
                // as entered.
                LoadingDialog.show(MintPaymentSettingActivity.this);
                sendParameterToSession(pin);
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(resetPinDialog, "reset_pin").commit();
    }

    /**
     * The loading dialog is shown first, and the SDK callbacks on this activity dismiss it.
     * session.next() starts the login flow, and its results arrive through onCompletion, onError
     * and the onWaitFor methods. An exception dismisses the dialog and shows its message.
     */
    private void submitLogin(String userId, String pin) {
        LoadingDialog.show(this);
        try {
            SubmitLoginRequest request = new SubmitLoginRequest();
            request.setUserID(userId);
            request.setUserPin(pin);
            // Passing this makes the activity the LoginCallback for every step of the flow.
            session = Mintegrate.submitLogin(request, this);
            // null while another SDK session is active; onError (70001) reports that.
            if (session != null) {
                session.next();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            LoadingDialog.dismiss();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    private void disconnectAccount() {
        paymentSettings.clearMintUser();
        updateConnectionState();
    }

    private boolean validateInputs() {
        boolean allInputsValid = true;
        // The non-short-circuit &= runs both checks, so both empty fields get their error marker
        // at once, not just the first.
        allInputsValid &= validateNotEmpty(userIdInput);
        allInputsValid &= validateNotEmpty(pinInput);
        return allInputsValid;
    }

    @Override
    public void onCompletion(Session session, LoginResponse response) {
        LoadingDialog.dismiss();
        session.close();
        String accessToken = response.getAuthToken();
        // The token is stored with the id captured in onClick. finish then leaves the screen with
        // the account connected.
        paymentSettings.saveMintUser(userId, accessToken);
        finish();
    }

    @Override
    public void onClick(View v) {
        userId = paymentSettings.getMintUserId();
        // A stored id makes the button act as disconnect: it only clears preferences and refreshes
        // the form, with no SDK call.
        if (!TextUtils.isEmpty(userId)) {
            disconnectAccount();
        } else if (validateInputs()) {
            userId = userIdInput.getText().toString();
            userPin = pinInput.getText().toString();
            // The SDK is set up and given its keys on every connect tap, just before submitLogin
            // needs them.
            Mintegrate.initialise(this);
            Mintegrate.setApiKeyClientSecretKey(
                    "YOUR_MINT_API_KEY",
                    "YOUR_MINT_CLIENT_SECRET",
                    "au_mintmpos");
            submitLogin(userId, userPin);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mint_payment_setting);
        setTitle(R.string.titleSetting);
        paymentSettings = new AppPreferences(this);
        userIdInput = findViewById(R.id.etUserId);
        pinInput = findViewById(R.id.etUserPin);
        connectButton = findViewById(R.id.btnConnect);
        connectButton.setOnClickListener(this);

        updateConnectionState();
    }

    @Override
    protected void onDestroy() {
        // Closes any session still open when the screen goes away, such as one waiting for user
        // input.
        closeSession();
        super.onDestroy();
    }

    @Override
    public void onError(Session session, MintegrateError.Error error) {
        int errorCode = error.getCode();
        LoadingDialog.dismiss();
        // 25007 opens the activation dialog and 25004 the PIN reset dialog, keeping the session
        // open for the answer. Any other code closes the session. The toast below shows the error
        // message in all three cases.
        if (errorCode == 25007) {
            showUserActivationDialog();
        } else if (errorCode == 25004) {
            showResetPinDialog();
        } else {
            error.getMessage();
            closeSession();
        }
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWaitForChangePIN(Session session) {
        LoadingDialog.dismiss();
        showResetPinDialog();
    }

    @Override
    public void onWaitForTerms(Session session) {
        LoadingDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        // Not cancelable, so the user must choose OK or Cancel, and each choice settles the
        // session.
        builder.setCancelable(false);
        builder.setTitle(R.string.lbTermsConditions);
        builder.setMessage(R.string.lbAgreeTerms);
        builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Accepting the terms carries no value, so null is sent as the step parameter.
                sendParameterToSession(null);
            }
        });
        builder.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                closeSession();
            }
        });
        builder.show();
    }

    @Override
    public void onWaitForUserActivation(Session session) {
        LoadingDialog.dismiss();
        showUserActivationDialog();
    }
}
