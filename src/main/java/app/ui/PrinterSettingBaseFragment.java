/*
 * A base fragment for a printer settings screen. It inflates one shared layout and binds text
 * fields for font size, print count and four margins, each with add and subtract buttons, and it
 * routes every click through a single onClick. The setting arrives as a parcelable argument in
 * onCreate, the host activity is captured in onAttach, and the presenter is read from that
 * activity in onActivityCreated before subclasses hook into it through initPresenter. fillFields
 * copies the setting into the fields, validateInput checks them, and saveSettings writes them back
 * into the same setting object. Subclasses decide through canSave whether preview or save may go
 * ahead.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.core.ItemIdsConverter;
import app.dialog.BaseDialog;
import app.dialog.SingleChoiceDialog;
import app.presenter.PrinterManager;
import common.BoolFormatter;
import util.EditTextStepper;
import app.util.LanguageNames;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

import java.util.Map;

public abstract class PrinterSettingBaseFragment extends BaseFragment2 {

    private EditText fontSizeView;
    private EditText printNumView;
    private EditText marginTopView;
    private EditText marginBottomView;
    private EditText marginLeftView;
    private EditText marginRightView;
    private EditText languageView;
    private LinearLayout printerLangLayout;

    private ImageButton fontAddButton;
    private ImageButton printNumAddButton;
    private ImageButton marginTopAddButton;
    private ImageButton marginBottomAddButton;
    private ImageButton marginLeftAddButton;
    private ImageButton marginRightAddButton;

    private ImageButton fontSubtractButton;
    private ImageButton printNumSubtractButton;
    private ImageButton marginTopSubtractButton;
    private ImageButton marginBottomSubtractButton;
    private ImageButton marginLeftSubtractButton;
    private ImageButton marginRightSubtractButton;
    private Button previewButton;
    private Button saveButton;

    /**
     * Taken from the host activity in onActivityCreated, so it is null until then.
     */
    private PrinterManager presenter;

    /**
     * Package-private so subclasses can read it; it is bound in onCreateView, but neither
     * fillFields nor saveSettings touches it.
     */
    CheckBox separateItemCheckBox;

    /**
     * Gate for both the preview and save buttons; when it returns false, onClick does nothing for
     * them.
     */
    protected abstract boolean canSave();

    /**
     * Called right after presenter is assigned, so implementations can rely on it being set.
     */
    protected abstract void initPresenter();

    /**
     * One shared object: the language dialog, validateInput and saveSettings all write into it,
     * and onClick hands it to savePrinter as it stands.
     */
    POSPrinterSetting printerSetting;
    SettingPrinterActivity printerActivity;
    View rootView;
    /**
     * Built from printerSetting in fillFields and written back in saveSettings, so fillFields must
     * run first or saveSettings passes a null map.
     */
    Map<String, Boolean> settingMap;

    /**
     * max margin.
     *
     */
    private int maxMargin = 20;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onAttach runs before onActivityCreated, so printerActivity is already set here; the
        // presenter must be assigned before initPresenter runs.
        presenter = printerActivity.getPresenter();
        initPresenter();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SettingPrinterActivity; any other activity makes this cast throw
        // ClassCastException.
        printerActivity = (SettingPrinterActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every control registered in onCreateView dispatches here by view id.
        int i = v.getId();
        if (i == R.id.btnPreview) {
            if (canSave()) {
                printerActivity.showPreview();
            }
        } else if (i == R.id.btnSave) {
            if (canSave()) {
                // This branch does not call saveSettings, so the setting is saved with whatever
                // values have already been written into it.
                presenter.savePrinter(printerSetting);
            }
        } else if (i == R.id.fontAdd) {
            // Each add/subtract pair steps one field; the range checks for these values live in
            // validateInput, not here.
            EditTextStepper.increase(fontSizeView);
        } else if (i == R.id.printerNumAdd) {
            EditTextStepper.increase(printNumView);
        } else if (i == R.id.marginTopAdd) {
            EditTextStepper.increase(marginTopView);
        } else if (i == R.id.marginBottomAdd) {
            EditTextStepper.increase(marginBottomView);
        } else if (i == R.id.marginLeftAdd) {
            EditTextStepper.increase(marginLeftView);
        } else if (i == R.id.marginRightAdd) {
            EditTextStepper.increase(marginRightView);
        } else if (i == R.id.fontSubtract) {
            EditTextStepper.decrease(fontSizeView);
        } else if (i == R.id.printerNumSubtract) {
            EditTextStepper.decrease(printNumView);
        } else if (i == R.id.marginTopSubtract) {
            EditTextStepper.decrease(marginTopView);
        } else if (i == R.id.marginBottomSubtract) {
            EditTextStepper.decrease(marginBottomView);
        } else if (i == R.id.marginLeftSubtract) {
            EditTextStepper.decrease(marginLeftView);
        } else if (i == R.id.marginRightSubtract) {
            EditTextStepper.decrease(marginRightView);
        } else if (i == R.id.etLanguage) {
            // The language field opens a chooser instead of taking typed text.
            showLanguageDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null) {
            printerSetting = b.getParcelable("bundlePrinter");
        }
        // print type 9 allows wider margins
        if(printerSetting.getPrintType() == 9) {
            // Both margin checks in validateInput and their error text read this field, so the
            // message reports 300 for this type.
            maxMargin = 300;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view itself.
        rootView = inflater.inflate(R.layout.fragment_printer_layout, container, false);
        fontSizeView = rootView.findViewById(R.id.printFontSize);
        printNumView = rootView.findViewById(R.id.printerNum);
        marginTopView = rootView.findViewById(R.id.etMarginTop);
        marginBottomView = rootView.findViewById(R.id.etMarginBottom);
        marginLeftView = rootView.findViewById(R.id.etMarginLeft);
        marginRightView = rootView.findViewById(R.id.etMarginRight);

        fontAddButton = rootView.findViewById(R.id.fontAdd);
        fontSubtractButton = rootView.findViewById(R.id.fontSubtract);
        printNumAddButton = rootView.findViewById(R.id.printerNumAdd);
        printNumSubtractButton = rootView.findViewById(R.id.printerNumSubtract);
        marginTopAddButton = rootView.findViewById(R.id.marginTopAdd);
        marginTopSubtractButton = rootView.findViewById(R.id.marginTopSubtract);
        marginBottomAddButton = rootView.findViewById(R.id.marginBottomAdd);
        marginBottomSubtractButton = rootView.findViewById(R.id.marginBottomSubtract);
        marginLeftAddButton = rootView.findViewById(R.id.marginLeftAdd);
        marginLeftSubtractButton = rootView.findViewById(R.id.marginLeftSubtract);
        marginRightAddButton = rootView.findViewById(R.id.marginRightAdd);
        marginRightSubtractButton = rootView.findViewById(R.id.marginRightSubtract);
        languageView = rootView.findViewById(R.id.etLanguage);
        separateItemCheckBox = rootView.findViewById(R.id.cb_separate_item);

        // The fragment is the listener for every control, so all taps end up in onClick; the
        // checkbox gets no listener here.
        languageView.setOnClickListener(this);
        fontAddButton.setOnClickListener(this);
        fontSubtractButton.setOnClickListener(this);
        printNumAddButton.setOnClickListener(this);
        printNumSubtractButton.setOnClickListener(this);
        marginTopAddButton.setOnClickListener(this);
        marginTopSubtractButton.setOnClickListener(this);
        marginBottomAddButton.setOnClickListener(this);
        marginBottomSubtractButton.setOnClickListener(this);
        marginLeftAddButton.setOnClickListener(this);
        marginLeftSubtractButton.setOnClickListener(this);
        marginRightAddButton.setOnClickListener(this);
        marginRightSubtractButton.setOnClickListener(this);

        previewButton = rootView.findViewById(R.id.btnPreview);
        previewButton.setOnClickListener(this);
        saveButton = rootView.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        printerLangLayout = rootView.findViewById(R.id.printerLangLayout);
        // The language row starts hidden and nothing in this class shows it again, so subclasses
        // must make it visible if they need it.
        printerLangLayout.setVisibility(View.GONE);
        return rootView;
    }

    private void showLanguageDialog() {
        final String currentValue = printerSetting.getLang();
        // The two arrays are matched by index: lang holds display names and langValue the stored
        // codes, so they must have the same length and order.
        final String[] data = resources.getStringArray(R.array.lang);
        final String[] dataValue = resources.getStringArray(R.array.langValue);
        // Defaults to the first entry when the current code is not found; a null lang never equals
        // any entry, so it also selects index 0.
        int selected = 0;
        for (int i = 0; i < dataValue.length; i++) {
            if (dataValue[i].equals(currentValue)) {
                selected = i;
                break;
            }
        }
        SingleChoiceDialog cd = new SingleChoiceDialog(printerActivity, data, selected);
        cd.setTitle(R.string.prefLangTitle);
        cd.setOnChoiceListener(new BaseDialog.ChoiceListener<Integer>() {
            @Override
            public void onSelected(Integer position) {
                // The chosen code is written into the setting at once, not at save time. For
                // example, position 2 stores dataValue[2] and shows data[2] in the field.
                String lang = dataValue[position];
                printerSetting.setLang(lang);
                String langName = data[position];
                languageView.setText(langName);
            }
        });
        cd.show();
    }

    /**
     * Parses font size and print count as ints and the margins as floats, with no range checks, so
     * callers should run validateInput first.
     */
    void saveSettings() {
        printerSetting.setFontSize(BoolFormatter.parseInt(fontSizeView.getText().toString()));
        printerSetting.setPrintNum(BoolFormatter.parseInt(printNumView.getText().toString()));
        String mMarginTop = marginTopView.getText().toString();
        String mMarginBottom = marginBottomView.getText().toString();
        String mMarginLeft = marginLeftView.getText().toString();
        String mMarginRight = marginRightView.getText().toString();
        printerSetting.setMarginTop(BoolFormatter.parseFloat(mMarginTop));
        printerSetting.setMarginBottom(BoolFormatter.parseFloat(mMarginBottom));
        printerSetting.setMarginLeft(BoolFormatter.parseFloat(mMarginLeft));
        printerSetting.setMarginRight(BoolFormatter.parseFloat(mMarginRight));
        // Writes the item-id map captured by fillFields back into the setting.
        ItemIdsConverter.applyMap(settingMap, printerSetting);
    }

    void fillFields() {
        // Appending "" turns the numbers into text, so the float margins show with a decimal part,
        // e.g. 5 appears as 5.0.
        fontSizeView.setText(printerSetting.getFontSize() + "");
        printNumView.setText(printerSetting.getPrintNum() + "");
        marginTopView.setText(printerSetting.getMarginTop() + "");
        marginBottomView.setText(printerSetting.getMarginBottom() + "");
        marginLeftView.setText(printerSetting.getMarginLeft() + "");
        marginRightView.setText(printerSetting.getMarginRight() + "");
        // The stored language is a string but is parsed as an int to look up its display name,
        // unlike the dialog, which matches it against langValue.
        String langName = LanguageNames.getName(printerActivity, BoolFormatter.parseInt(printerSetting.getLang()));
        languageView.setText(langName);
        // Snapshot of the setting taken here; saveSettings applies this same map back.
        settingMap = ItemIdsConverter.toMap(printerSetting);
    }


    /**
     * Checks the font size, then the print count, then the left and right margins. It stops at the
     * first failure, setting that field's error and focus, and returns true only if every check
     * passes.
     */
    boolean validateInput() {
        //printer font
        String printFont = fontSizeView.getText().toString();
        if (TextUtils.isEmpty(printFont)) {
            fontSizeView.setError(getString(R.string.errorEmpty));
            fontSizeView.requestFocus();
            return false;
        }
        int font = BoolFormatter.parseInt(printFont);
        // Accepted range is 18 to 58 inclusive: 18 and 58 pass, 17 and 59 fail.
        if (font > 58 || font < 18) {
            fontSizeView.setError(getString(R.string.errorLimitPrinterFontSize));
            fontSizeView.requestFocus();
            return false;
        } else {
            // The font size is stored as a side effect even if a later check fails.
            printerSetting.setFontSize(font);
            fontSizeView.setError(null);
        }
        //printer num
        String printNum = printNumView.getText().toString();
        if (TextUtils.isEmpty(printNum)) {
            printNumView.setError(getString(R.string.errorEmpty));
            printNumView.requestFocus();
            return false;
        } else if (BoolFormatter.parseInt(printNum) == 0) {
            printNumView.setError(getString(R.string.errorZero));
            printNumView.requestFocus();
            return false;
        } else if (BoolFormatter.parseInt(printNum) > 6) {
            printNumView.setError(getString(R.string.errorMaxPrintNum));
            printNumView.requestFocus();
            return false;
        } else {
            printNumView.setError(null);
        }

        //margin
        String marginLeft = marginLeftView.getText().toString();

        // The margin is compared as a float against maxMargin. With the default limit, 20 passes
        // and 21 fails. With print type 9, 300 passes.
        if (BoolFormatter.parseFloat(marginLeft) > maxMargin) {
            // The limit is formatted into the message, so it reads 20 by default or 300 for print
            // type 9.
            marginLeftView.setError(String.format(getString(R.string.errorLargerThan), maxMargin));
            marginLeftView.requestFocus();
            return false;
        } else {

            marginLeftView.setError(null);
        }
        String marginRight = marginRightView.getText().toString();

        // The right margin follows the same rule and limit as the left one.
        if (BoolFormatter.parseFloat(marginRight) > maxMargin) {
            marginRightView.setError(String.format(getString(R.string.errorLargerThan), maxMargin));
            marginRightView.requestFocus();
            return false;
        } else {

            marginRightView.setError(null);
        }
        return true;

    }
}
