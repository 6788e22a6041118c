/*
 * Shows the printer layout settings page with the header, footer, printer language and show-field
 * label sections hidden, titled with lbPrinterLayout. Filling the fields is left to the base
 * fragment, and canSave saves only when validateInput passes.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.dormevo.retail.pos.st.R;

public class PrinterLayoutFragment2 extends PrinterSettingBaseFragment {

    @Override
    public boolean canSave() {
        if (validateInput()) {
            saveSettings();
            return true;
        }
        return false;
    }

    @Override
    public void initPresenter() {
        fillFields();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        printerActivity.setTitle(getString(R.string.lbPrinterLayout));

        // Hidden after the base setup in onActivityCreated, so these sections stay out of view on
        // this page.
        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printerLangLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.tvLabelShowField).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
