/*
 * Hosts WorkingHourFragment and passes results on to it. showWorkTimes, showUsers, updateWorkTimes
 * and refreshFragment each forward to the fragment that onCreate creates and attaches. getHelper
 * returns the ActivityHelper built in onCreate.
 */
package com.dormevo.restpos;

import a2.ActivityHelper;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.restpos.fragment.WorkingHourFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.presenter.WorkingHourPresenter;

public class WorkingHourActivity extends BaseActivity<WorkingHourActivity, WorkingHourPresenter> {

    private ActivityHelper helper;
    private WorkingHourFragment workingHourFragment;

    @Override
    protected WorkingHourPresenter createPresenter() {
        return new WorkingHourPresenter(this);
    }

    public void refreshFragment() {
        // workingHourFragment and helper are assigned in onCreate. These forwarders and getHelper
        // therefore only give working results after onCreate has run.
        workingHourFragment.refresh();
    }

    public void showWorkTimes(List<WorkTime> list) {
        workingHourFragment.showWorkTimes(list);
    }

    public void showUsers(List<User> list) {
        workingHourFragment.showUsers(list);
    }

    public ActivityHelper getHelper() {
        return helper;
    }

    public void updateWorkTimes(List<WorkTime> workTimes) {
        workingHourFragment.updateWorkTimes(workTimes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(R.string.workingHourTitle);
        helper = new ActivityHelper(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        workingHourFragment = new WorkingHourFragment();
        // replace puts the fragment into the contentFragment container. The commit is scheduled
        // rather than run at once, so the fragment's views may not exist yet when onCreate
        // returns.
        ft.replace(R.id.contentFragment, workingHourFragment);
        ft.commit();
    }
}
