package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.retail.pos.st.R;

import java.util.List;

/**
 * Base of the order screen's small dialogs: a message, a text field and a list above Cancel and
 * Confirm. Each dialog shows only the parts it uses.
 */
public abstract class OrderInputDialog extends BaseConfirmDialog {

    protected final TextView messageView;
    protected final EditText input;
    protected final ListView listView;

    protected OrderInputDialog(Context context) {
        super(context, R.layout.dialog_order_input);
        messageView = findViewById(R.id.tvMessage);
        input = findViewById(R.id.etInput);
        listView = findViewById(R.id.listView);
    }

    protected void showMessage(int messageId) {
        messageView.setText(messageId);
        messageView.setVisibility(View.VISIBLE);
    }

    protected void showList(List<String> rows, int choiceMode) {
        listView.setChoiceMode(choiceMode);
        int row = choiceMode == ListView.CHOICE_MODE_MULTIPLE
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1;
        listView.setAdapter(new ArrayAdapter<>(getContext(), row, rows));
    }

    protected void hideList() {
        listView.setVisibility(View.GONE);
    }

    protected void hideInput() {
        input.setVisibility(View.GONE);
    }

    /** Confirm: the result, or null to keep the dialog open. */
    protected abstract Object result();

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmButton) {
            Object result = result();
            if (result != null) {
                if (listener != null) {
                    listener.onResult(result);
                }
                dismiss();
            }
        }
    }
}
