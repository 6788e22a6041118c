/*
 * Fragment that shows one fixed layout and holds no state; onCreateView inflates it into the
 * container without attaching it, and the fragment manager does the attaching.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

public class EmptyViewFragment extends BaseFragment2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_view, container, false);
    }
}
