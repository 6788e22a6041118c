/*
 * Base for setting screens: onAttach keeps the host cast to SettingActivity for subclasses.
 * onCreate reads an optional "settingGo" string from the arguments and leaves it null when there
 * are none. onActivityCreated adds nothing beyond the superclass.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevo.restpos.SettingActivity;
import com.dormevo.restpos.fragment.BaseFragment2;

public class SettingBaseFragment extends BaseFragment2 {
    public SettingActivity settingActivity;

    String settingGo;
    protected TextView[] textViews;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settingActivity = (SettingActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingGo = getArguments() == null ? null : getArguments().getString("settingGo");
    }

}
