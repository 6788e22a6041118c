/*
 * Hosts a WorkingHourFragment in the shared single-frame layout and relays work times and users to
 * it for WorkingHourPresenter. onCreate builds both the fragment and a PosPrinterService, which
 * getWorkingHourHelper exposes. Every relay method assumes onCreate has already run, since each
 * one uses the fragment field.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.presenter.WorkingHourPresenter;
import app.print.receipt.PosPrinterService;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.restpos.fragment.WorkingHourFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;

public class OpWorkingHourActivity extends BaseActivity<OpWorkingHourActivity, WorkingHourPresenter> {
    private PosPrinterService workingHourHelper;
    private WorkingHourFragment workingHourFragment;

    @Override
    protected WorkingHourPresenter createPresenter() {
        return new WorkingHourPresenter(this);
    }

    public void reloadHours() {
        workingHourFragment.refresh();
    }

    public void showWorkTimes(List<WorkTime> workTimes) {
        workingHourFragment.setWorkTimes(workTimes);
    }

    public void showUsers(List<User> users) {
        this.workingHourFragment.setUsers(users);
    }

    public PosPrinterService getWorkingHourHelper() {
        return workingHourHelper;
    }

    public void saveWorkTimes(List<WorkTime> workTimes) {
        workingHourFragment.updateWorkTimes(workTimes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(R.string.titleWorkingHour);
        // The printer service takes this activity as its context and is kept in a field for the
        // activity's lifetime.
        workingHourHelper = new PosPrinterService(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        workingHourFragment = new WorkingHourFragment();
        ft.replace(R.id.contentFragment, workingHourFragment);
        ft.commit();
    }
}
