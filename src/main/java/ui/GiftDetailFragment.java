/*
 * Takes the gift from the arguments and fills in its name, formatted reward points and enabled
 * box, hiding all four views when there is no gift. Save writes the edited points and checkbox
 * into that same gift object and hands it to the activity's presenter. refreshDetail later swaps
 * in the matching gift from a reloaded list and redraws.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.MemberGift;
import com.dormevo.restpos.MemberGiftManagementActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.util.number.QuantityFormatter;
import common.BoolFormatter;

/** One gift ("bundleGift"): its reward points and whether it is offered. */
public class GiftDetailFragment extends BaseFragment2 {

    private MemberGift gift;
    private TextView nameView;
    private EditText pointView;
    private CheckBox enableView;
    private View saveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_member_gift_detail, container, false);
        nameView = root.findViewById(R.id.tvName);
        pointView = root.findViewById(R.id.etGiftPoint);
        enableView = root.findViewById(R.id.cbEnable);
        saveButton = root.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        // Without arguments, gift stays null and show hides the detail views.
        if (getArguments() != null) {
            gift = getArguments().getParcelable("bundleGift");
        }
        show();
        return root;
    }

    private void show() {
        root(gift != null);
        if (gift != null) {
            nameView.setText(gift.getName());
            pointView.setText(QuantityFormatter.formatPoint(gift.getRewardPoint()));
            enableView.setChecked(gift.isEnable());
        }
    }

    /**
     * INVISIBLE hides the views but, unlike GONE, keeps their layout space.
     */
    private void root(boolean visible) {
        int v = visible ? View.VISIBLE : View.INVISIBLE;
        nameView.setVisibility(v);
        pointView.setVisibility(v);
        enableView.setVisibility(v);
        saveButton.setVisibility(v);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSave && gift != null) {
            // The typed text is parsed back into the point value, and the gift object itself
            // changes before it is handed to the presenter.
            gift.setRewardPoint(BoolFormatter.parse(pointView.getText().toString()));
            gift.setEnable(enableView.isChecked());
            ((MemberGiftManagementActivity) requireActivity()).getPresenter().saveGift(gift);
        }
    }

    /** Shows this gift again as saved. */
    public void refreshDetail(List<MemberGift> gifts) {
        // The match is by id, and the last match wins. When no gift matches, or none was shown,
        // the current gift stays as it is.
        for (MemberGift g : gifts) {
            if (gift != null && g.getId() == gift.getId()) {
                gift = g;
            }
        }
        show();
    }
}
