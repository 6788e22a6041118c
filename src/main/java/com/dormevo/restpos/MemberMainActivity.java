/*
 * Serves as the member menu: each table row opens a separate member screen, and the feature
 * checker hides rows that are not enabled. setupMenuVisibility must run after setContentView
 * because it looks the rows up in that layout. onClick then maps the clicked row id to the
 * activity it starts. The three statistic rows all open MemberAnalyzeActivity and differ only in
 * the "bundleCustomerAnalyzeType" extra they pass.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import com.dormevo.retail.pos.st.R;

import presenter.MemberMainPresenter;

public class MemberMainActivity extends
        BaseActivity<MemberMainActivity, MemberMainPresenter> {

    private void setupMenuVisibility() {
        TableRow trMemberType = (TableRow) findView(R.id.trMemberType);
        TableRow trGiftManagement = (TableRow) findView(R.id.trGiftManagement);
        TableRow trTransaction = (TableRow) findView(R.id.tr_transaction_statistic);
        TableRow trReward = (TableRow) findView(R.id.tr_reward_statistic);
        TableRow trGiftStatistic = (TableRow) findView(R.id.tr_gift_statistic);
        // Listeners go on every row, including rows hidden below; a GONE row cannot be tapped, so
        // visibility alone controls access.
        trMemberType.setOnClickListener(this);
        trGiftManagement.setOnClickListener(this);
        trTransaction.setOnClickListener(this);
        trReward.setOnClickListener(this);
        trGiftStatistic.setOnClickListener(this);

        boolean memberTypeEnable = featureChecker.isEnabled(1027, 1);
        boolean giftEnable = featureChecker.isEnabled(1027, 2);
        // Three queries share the first argument 1027. The result of the third one controls all
        // three statistic rows together.
        boolean analyseEnable = featureChecker.isEnabled(1027, 16);

        trMemberType.setVisibility(memberTypeEnable ? View.VISIBLE : View.GONE);
        trGiftManagement.setVisibility(giftEnable ? View.VISIBLE : View.GONE);
        trTransaction.setVisibility(analyseEnable ? View.VISIBLE : View.GONE);
        trReward.setVisibility(analyseEnable ? View.VISIBLE : View.GONE);
        trGiftStatistic.setVisibility(analyseEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected MemberMainPresenter createPresenter() {
        return new MemberMainPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; this switch adds routing for the five rows.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.trMemberType:
                Intent itMemberType = new Intent(this, MemberTypeActivity.class);
                startActivity(itMemberType);
                break;
            case R.id.trGiftManagement:
                Intent itGiftManagement = new Intent(this,
                        MemberGiftManagementActivity.class);
                startActivity(itGiftManagement);
                break;
            case R.id.tr_transaction_statistic: {
                Intent it = new Intent(this, MemberAnalyzeActivity.class);
                // Type 1 here, and 3 and 4 below. MemberAnalyzeActivity passes the value to its
                // fragment unchanged and uses 0 when it is missing.
                it.putExtra("bundleCustomerAnalyzeType", 1);
                startActivity(it);
                break;
            }
            case R.id.tr_reward_statistic: {
                Intent it = new Intent(this, MemberAnalyzeActivity.class);
                it.putExtra("bundleCustomerAnalyzeType", 3);
                startActivity(it);
                break;
            }
            case R.id.tr_gift_statistic: {
                Intent it = new Intent(this, MemberAnalyzeActivity.class);
                it.putExtra("bundleCustomerAnalyzeType", 4);
                startActivity(it);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_category);
        setupMenuVisibility();
        setTitle(R.string.lbMember);
    }

}
