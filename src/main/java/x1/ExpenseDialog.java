/*
 * Drives an expense form with two dependent spinners: picking a category refills the item spinner
 * with only that category's items and preselects the edited expense's item. Save checks the amount
 * and copies the category and item ids and names, the pay-in-out flag and the amount onto the
 * edited or a new Expense. The result goes to the older item listener if one is set, otherwise to
 * the base save listener, and then the dialog closes.
 */
package x1;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseEditDialog;
import j1.DialogListeners;
import m1.NumberParser;
import util.DateUtil;

/**
 * Adds (expense null) or edits an expense: category, one of its items and the amount. Save hands
 * the expense (id 0 when new, time now) to the save listener; Delete shows for a stored one.
 */
public class ExpenseDialog extends BaseEditDialog {

    private final Expense expense;
    private final List<ExpenseCategory> categories;
    private final List<ExpenseItem> allItems;
    /**
     * Holds the items of the selected category in allItems order; the item spinner's positions
     * index this list.
     */
    private final List<ExpenseItem> items = new ArrayList<>();
    private final Spinner categorySpinner;
    private final Spinner itemSpinner;
    private final EditText amountField;
    private DialogListeners.ItemSaveListener itemSaveListener;
    private DialogListeners.ConfirmDeleteListener confirmDeleteListener;

    public ExpenseDialog(Context context, Expense expense, List<ExpenseCategory> categories, List<ExpenseItem> items) {
        super(context, R.layout.dialog_expense);
        setTitle(R.string.expenseTitle);
        this.expense = expense;
        this.categories = categories;
        this.allItems = items;
        categorySpinner = findViewById(R.id.spCategory);
        itemSpinner = findViewById(R.id.spItem);
        amountField = findViewById(R.id.etAmount);
        categorySpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, categories));
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showItems(categories.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Stays 0 when adding or when no category matches the expense; with duplicate ids the last
        // match wins.
        int category = 0;
        if (expense != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getId() == expense.getCategoryId()) {
                    category = i;
                }
            }
            amountField.setText(String.valueOf(expense.getAmount()));
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        categorySpinner.setSelection(category);
        // Fills the items now instead of waiting for the selection callback. With no categories
        // the item list stays empty, which Save then refuses.
        if (!categories.isEmpty()) {
            showItems(categories.get(category).getId());
        }
    }

    private void showItems(long categoryId) {
        items.clear();
        int selected = 0;
        for (ExpenseItem item : allItems) {
            if (item.getCategoryId() == categoryId) {
                // Items A1, B1, A2 with the expense on A2 give the list A1, A2 and select index 1.
                // When the expense's item is not in the category, the first item is selected.
                if (expense != null && item.getId() == expense.getItemId()) {
                    selected = items.size();
                }
                items.add(item);
            }
        }
        itemSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, items));
        itemSpinner.setSelection(selected);
    }

    /** The older expense screen's listeners (it closes the dialog itself). */
    public void setOnSaveListener(DialogListeners.ItemSaveListener listener) {
        itemSaveListener = listener;
    }

    public void setOnDeleteListener(DialogListeners.ConfirmDeleteListener listener) {
        confirmDeleteListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            double amount = NumberParser.parseDouble(amountField.getText().toString());
            // An empty item list also covers an empty category list, so the lookups below are
            // never reached with an empty list. Both errors are shown on the amount field.
            if (amount <= 0 || items.isEmpty()) {
                amountField.setError(context.getString(R.string.msgEnterAmount));
                return;
            }
            Expense result = expense == null ? new Expense() : expense;
            ExpenseCategory category = categories.get(categorySpinner.getSelectedItemPosition());
            ExpenseItem item = items.get(itemSpinner.getSelectedItemPosition());
            result.setCategoryId(category.getId());
            result.setCategoryName(category.getCategoryName());
            result.setItemId(item.getId());
            result.setItemName(item.getItemName());
            result.setPayInOut(item.isPayInOut());
            result.setAmount(amount);
            if (expense == null) {
                // Only a new expense gets a time, the current date-time with ":00" appended as
                // seconds; an edited one keeps its own.
                result.setTime(DateUtil.getCurrentDateTime() + ":00");
            }
            if (itemSaveListener != null) {
                // With an item listener set, the base save listener is skipped and the dialog
                // stays open.
                itemSaveListener.onSave(result);
                return;
            }
            if (saveListener != null) {
                saveListener.onSave(result);
            }
            dismiss();
        } else if (v == deleteButton && confirmDeleteListener != null) {
            confirmDeleteListener.onDelete();
            dismiss();
        } else {
            super.onClick(v);
        }
    }
}
