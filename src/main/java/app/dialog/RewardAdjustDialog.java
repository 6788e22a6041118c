/*
 * Shows a customer's current reward points and a field prefilled with the same value. Save parses
 * the entered total, passes it with the notes to the registered listener, then closes. The dialog
 * never changes the Customer itself, so applying the new total is up to the listener.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.retail.pos.st.R;

import app.util.number.QuantityFormatter;
import common.BoolFormatter;

/** Sets a member's reward points to a new total, with a note. */
public class RewardAdjustDialog extends BaseDialog {

    public interface OnRewardAdjustListener {
        void onRewardAdjusted(double newRewardPoints, String notes);
    }

    private OnRewardAdjustListener rewardListener;

    public RewardAdjustDialog(Context context, Customer customer) {
        super(context, R.layout.dialog_reward_adjust);
        TextView current = findViewById(R.id.tvCurrentReward);
        final EditText reward = findViewById(R.id.etReward);
        final EditText notes = findViewById(R.id.etNotes);
        Button save = findViewById(R.id.btnSave);
        current.setText(QuantityFormatter.formatPoint(customer.getRewardPoint()));
        reward.setText(QuantityFormatter.formatPoint(customer.getRewardPoint()));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = reward.getText().toString().trim();
                // An empty field is flagged and the dialog stays open; any other text goes to
                // BoolFormatter.parse, with no range check here.
                if (text.isEmpty()) {
                    reward.setError(getContext().getString(R.string.errorEmpty));
                    return;
                }
                if (rewardListener != null) {
                    // The notes are passed untrimmed and may be empty.
                    rewardListener.onRewardAdjusted(BoolFormatter.parse(text), notes.getText().toString());
                }
                // The dialog closes after Save even when no listener was set.
                dismiss();
            }
        });
    }

    public void setOnRewardAdjustListener(OnRewardAdjustListener listener) {
        this.rewardListener = listener;
    }
}
