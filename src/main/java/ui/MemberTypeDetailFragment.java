/*
 * Builds the views, takes the member type from the arguments (null means a new type) and fills the
 * fields through show. After the view exists, it asks the activity's presenter to load discounts,
 * and setDiscounts fills the preset spinner. Save checks that the name is not empty and the
 * discount lies between 0 and 100, writes into the existing type or a new MemberType, and hands it
 * to the presenter. Both save and delete redraw, then return through back when only one pane is
 * shown.
 */
package ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.restpos.MemberTypeActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.util.number.QuantityFormatter;
import common.BoolFormatter;

/**
 * One member type ("bundleCustomerType", none: a new one): name, discount percent (0-100, or a
 * preset percentage discount), rewards, stored value; save and delete.
 */
public class MemberTypeDetailFragment extends BaseFragment2 {

    private MemberType type;
    private EditText nameView, discountView;
    private CheckBox rewardView, prepaidView;
    private Spinner presetView;
    private View deleteButton;
    /**
     * Cast in onCreateView, so this fragment needs a MemberTypeActivity host; any other host
     * throws ClassCastException.
     */
    private MemberTypeActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MemberTypeActivity) requireActivity();
        View root = inflater.inflate(R.layout.fragment_member_type_detail, container, false);
        nameView = root.findViewById(R.id.etName);
        discountView = root.findViewById(R.id.etDiscount);
        rewardView = root.findViewById(R.id.cbReward);
        prepaidView = root.findViewById(R.id.cbPrepaid);
        presetView = root.findViewById(R.id.spDiscount);
        deleteButton = root.findViewById(R.id.btnDelete);
        root.findViewById(R.id.btnSave).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        if (getArguments() != null) {
            type = getArguments().getParcelable("bundleCustomerType");
        }
        show();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested only after onCreateView has set presetView, which setDiscounts fills.
        activity.getPresenter().loadDiscounts();
    }

    /**
     * A new type shows an empty name, a discount of "0", unchecked boxes and no delete button.
     */
    private void show() {
        boolean existing = type != null;
        deleteButton.setVisibility(existing ? View.VISIBLE : View.GONE);
        nameView.setText(existing ? type.getName() : "");
        discountView.setText(existing ? QuantityFormatter.format(type.getDiscount()) : "0");
        rewardView.setChecked(existing && type.getIsReward());
        prepaidView.setChecked(existing && type.getIsPrepaid());
    }

    /** The presets: choosing one puts its percentage in the discount field. */
    public void setDiscounts(final List<Discount> discounts) {
        // The first entry is a placeholder label, so spinner position p maps to discounts index p
        // - 1. Each other entry shows the reason, the formatted amount and a percent sign.
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.lbDiscountPreset));
        for (Discount d : discounts) {
            names.add(d.getReason() + " " + QuantityFormatter.format(d.getAmount()) + "%");
        }
        presetView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names));
        presetView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0, the placeholder, leaves the field alone; position 2 copies the
                // amount of discounts.get(1).
                if (position > 0) {
                    discountView.setText(QuantityFormatter.format(discounts.get(position - 1).getAmount()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Shows this type again as saved (two panes). */
    public void refreshDetail(List<MemberType> types) {
        // The match is by id, and the last match wins. A null type or no match keeps the current
        // type before show redraws.
        for (MemberType t : types) {
            if (type != null && t.getId() == type.getId()) {
                type = t;
            }
        }
        show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSave) {
            // The name is trimmed, so a name of only spaces counts as empty and is refused.
            String name = nameView.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                nameView.setError(getString(R.string.errorEmpty));
                return;
            }
            double discount = BoolFormatter.parse(discountView.getText().toString());
            // Both bounds are inclusive: 0 and 100 pass, while -1 or 100.5 set an error on the
            // field and nothing is saved.
            if (discount < 0 || discount > 100) {
                discountView.setError(getString(R.string.errorDiscountRange));
                return;
            }
            // An existing type is changed in place rather than copied.
            MemberType t = type == null ? new MemberType() : type;
            t.setName(name);
            t.setDiscount(discount);
            t.setIsReward(rewardView.isChecked());
            t.setIsPrepaid(prepaidView.isChecked());
            activity.getPresenter().saveType(t);
            // Keeping the saved object makes a newly created type show its delete button after
            // show.
            type = t;
            show();
            back();
        } else if (v.getId() == R.id.btnDelete && type != null) {
            activity.getPresenter().deleteType(type);
            // Clearing the type makes show return the fields to the blank new-type state.
            type = null;
            show();
            back();
        }
    }

    /**
     * In two-pane mode the detail stays on screen; in single-pane mode the back stack is popped to
     * return to the list.
     */
    private void back() {
        if (!activity.isTwoPane()) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }
}
