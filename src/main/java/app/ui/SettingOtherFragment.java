/*
 * Builds the "other" settings screen and keeps each preference's summary in step with the stored
 * settings. onCreatePreferences inflates the XML, loads the theme name and value arrays, then
 * initPreferences finds each preference by key and registers this fragment as click listener for
 * most of them. onPreferenceTreeClick opens a dialog per preference, and each dialog's result
 * callback writes the new value to settings and refreshes that summary. List preferences are
 * handled through onSharedPreferenceChanged, which is registered in onResume and unregistered in
 * onPause, while onResume recomputes the summaries from settings each time the screen comes back.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import dialog.ChoiceDialog;
import app.choice.ChoiceDialogListeners;
import app.common.ArrayUtils;
import app.common.FileUtils;
import app.db.seed.ListUtils;
import app.dialog.BaseSelectDialog;
import app.dialog.ColumnsDialog;
import app.dialog.FontSizeDialog;
import app.dialog.InvoicePathDialog;
import app.dialog.WeightDialog;
import task.AsyncTaskRunner;
import app.update.AppUpdateInfo;
import common.BoolFormatter;
import mail.EmailSender;
import app.util.LanguageNames;

import com.dormevo.restpos.POSApp;
import com.dormevo.retail.pos.st.R;

public class SettingOtherFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ListPreference actionAfterSendOrderPref, langPref;
    private ListPreference sessionAutoLogoutPref;
    private Preference itemFontSizePref, tableColumnsPref, invoicePathPref;
    private Preference updateVersionPref, checkVersionPref, receiptAdvertisePref;
    private Preference takeOrderWeightPref, paymentWeightPref, themePref;
    private Preference helpTranslatePref, translateErrorPref, suggestionPref;
    private Preference itemColumnsPref, exportFolderPref;
    /**
     * themeNames and themeValues are parallel arrays: the label at index i belongs to the value at
     * index i, which is how a stored theme value maps to a label and a chosen index maps back to a
     * value.
     */
    private String[] themeNames;
    private int[] themeValues;

    /**
     * Each key must exist in preference_setting_other, and the three cast keys must be
     * ListPreferences, or the lookups throw. The list preferences get no click listener here
     * because their changes arrive through onSharedPreferenceChanged.
     */
    private void initPreferences() {
        actionAfterSendOrderPref = (ListPreference) findPreference("prefActionAfterSendOrder");
        themePref = findPreference("prefTheme");
        themePref.setOnPreferenceClickListener(this);

        itemFontSizePref = findPreference("prefItemFontSize");
        itemFontSizePref.setOnPreferenceClickListener(this);
        tableColumnsPref = findPreference("prefDisplayTableColumns");
        tableColumnsPref.setOnPreferenceClickListener(this);

        itemColumnsPref = findPreference("prefDisplayItemColumns");
        itemColumnsPref.setOnPreferenceClickListener(this);

        takeOrderWeightPref = findPreference("prefDisplayTakeOrderWeight");
        takeOrderWeightPref.setOnPreferenceClickListener(this);

        paymentWeightPref = findPreference("prefDisplayPaymentWeight");
        paymentWeightPref.setOnPreferenceClickListener(this);

        exportFolderPref = findPreference("prefExportFolder");
        exportFolderPref.setOnPreferenceClickListener(this);

        invoicePathPref = findPreference("prefInvoicePath");
        invoicePathPref.setOnPreferenceClickListener(this);

        helpTranslatePref = findPreference("prefHelpTranslate");
        helpTranslatePref.setOnPreferenceClickListener(this);
        translateErrorPref = findPreference("prefTranslateError");
        translateErrorPref.setOnPreferenceClickListener(this);
        suggestionPref = findPreference("prefSuggestion");
        suggestionPref.setOnPreferenceClickListener(this);

        langPref = (ListPreference) findPreference("prefLang");
        sessionAutoLogoutPref = (ListPreference) findPreference("prefSessionAutoLogout");

        updateVersionPref = findPreference("prefUpdateVersion");
        updateVersionPref.setOnPreferenceClickListener(this);
        checkVersionPref = findPreference("prefCheckVersion");
        checkVersionPref.setOnPreferenceClickListener(this);
        receiptAdvertisePref = findPreference("prefReceiptAdvertise");

        // These preferences are placed into the prefCategoryOther category after lookup, with the
        // receipt advertise state set in between.
        PreferenceCategory preCatOther = (PreferenceCategory) findPreference("prefCategoryOther");
        preCatOther.addPreference(invoicePathPref);
        // The receipt advertise option is only usable when the company role is 0; for any other
        // role it is disabled and its default set to false.
        if (companyHolder.getCompany().getRole() != 0) {
            receiptAdvertisePref.setEnabled(false);
            receiptAdvertisePref.setDefaultValue(false);
        } else {
            receiptAdvertisePref.setEnabled(true);
        }
        preCatOther.addPreference(updateVersionPref);
        preCatOther.addPreference(checkVersionPref);
        preCatOther.addPreference(themePref);

    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Each branch matches by reference against the fields set in initPreferences, and every
        // path returns true, marking the click as handled after super has seen it.
        super.onPreferenceTreeClick(preference);
        if (preference == itemFontSizePref) {
            FontSizeDialog dialog = new FontSizeDialog(activity, settings.getItemFontSize());
            dialog.setOnResultListener(new BaseSelectDialog.OnStringResultListener<Integer>() {
                @Override
                public void onResult(Integer newFontSize) {
                    settings.put("prefItemFontSize", newFontSize);
                    // The new size is turned into a string before formatting, so the summary shows
                    // exactly the number just saved.
                    String msg = String.format(getString(R.string.prefItemFontSizeSummary), newFontSize + "");
                    itemFontSizePref.setSummary(msg);
                }
            });
            dialog.show();
        } else if (preference == tableColumnsPref) {
            ColumnsDialog dialog = new ColumnsDialog(context, settings.getTableColumns());
            dialog.setOnResultListener(new BaseSelectDialog.OnStringResultListener<Integer>() {
                @Override
                public void onResult(Integer columns) {
                    settings.put("prefDisplayTableColumns", columns);
                    // A column count of 0 is shown as the fit-screen-width label and any other
                    // count as the current number, the same rule onResume applies.
                    if (columns == 0) {
                        tableColumnsPref.setSummary(getString(R.string.lbColumnsFitScreenWidth));
                    } else {
                        String msg = String.format(getString(R.string.msgCurrentNumber), columns + "");
                        tableColumnsPref.setSummary(msg);
                    }
                }
            });
            dialog.show();
        } else if (preference == itemColumnsPref) {
            ColumnsDialog dialog = new ColumnsDialog(context, settings.getItemColumns());
            dialog.setTitle(R.string.prefDisplayItemColumns);
            dialog.setOnResultListener(new BaseSelectDialog.OnStringResultListener<Integer>() {
                @Override
                public void onResult(Integer columns) {
                    settings.put("prefDisplayItemColumns", columns);
                    if (columns == 0) {
                        itemColumnsPref.setSummary(getString(R.string.lbColumnsFitScreenWidth));
                    } else {
                        String msg = String.format(getString(R.string.msgCurrentNumber), columns + "");
                        itemColumnsPref.setSummary(msg);
                    }
                }
            });
            dialog.show();
        } else if (preference == takeOrderWeightPref) {
            // Both weights travel through the dialog as one "left:right" string, e.g. 3 and 2
            // become "3:2".
            String weight = settings.getTakeOrderLeftWeight() + ":" + settings.getTakeOrderRightWeight();
            WeightDialog dialog = new WeightDialog(activity, weight);
            dialog.setTitle(R.string.prefDisplayTakeOrderWeight);
            dialog.setOnResultListener(new BaseSelectDialog.OnStringResultListener<String>() {
                @Override
                public void onResult(String weight) {
                    // Splitting on ':' must give exactly two parts, e.g. "3:2" stores 3 and 2;
                    // anything else, such as "3", saves nothing and leaves the summary unchanged.
                    String[] str = weight.split(":");
                    if (str.length == 2) {
                        settings.put("prefDisplayTakeOrderLeftWeight", BoolFormatter.toInt(str[0]));
                        settings.put("prefDisplayTakeOrderRightWeight", BoolFormatter.toInt(str[1]));

                        // The summary reads the weights back from settings, so it shows what was
                        // actually stored.
                        takeOrderWeightPref.setSummary(String.format(getString(R.string.ratio),
                                settings.getTakeOrderLeftWeight(), settings.getTakeOrderRightWeight()));
                    }

                }
            });
            dialog.show();
        } else if (preference == paymentWeightPref) {
            // Same "left:right" round trip as the take-order weights, stored under the payment
            // keys.
            String weight = settings.getPaymentLeftWeight() + ":" + settings.getPaymentRightWeight();
            WeightDialog dialog = new WeightDialog(activity, weight);
            dialog.setTitle(R.string.prefDisplayPaymentWeight);
            dialog.setOnResultListener(new BaseSelectDialog.OnStringResultListener<String>() {
                @Override
                public void onResult(String weight) {
                    String[] str = weight.split(":");
                    if (str.length == 2) {
                        settings.put("prefDisplayPaymentLeftWeight", BoolFormatter.toInt(str[0]));
                        settings.put("prefDisplayPaymentRightWeight", BoolFormatter.toInt(str[1]));
                        paymentWeightPref.setSummary(String.format(getString(R.string.ratio),
                                settings.getPaymentLeftWeight(), settings.getPaymentRightWeight()));
                    }

                }
            });
            dialog.show();
        } else if (preference == checkVersionPref) {
            AppUpdateInfo info = new AppUpdateInfo(activity, "11.4.18", "com.dormevo.restpos.apk");
            // The update check runs on the thread-pool executor so it doesn't block the UI thread;
            // it is given a fixed version string and package file name.
            new AsyncTaskRunner(info, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else if (preference == helpTranslatePref) {
            // ACTION_VIEW hands the address to whatever app handles web links.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://translate.example/collaboration/project?id=YOUR_PROJECT_ID"));
            activity.startActivity(intent);
        } else if (preference == translateErrorPref) {
            // The mail subject is the app name and the translation-error title joined by " - ".
            String subject = getString(R.string.dormevo_app_name) + " - " + getString(R.string.prefTranslatorErrorTitle);
            EmailSender.sendEmail(activity, subject);
        } else if (preference == suggestionPref) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://support.example/pos-restaurant/"));
            activity.startActivity(intent);

        } else if (preference == invoicePathPref) {
            InvoicePathDialog pathDialog = new InvoicePathDialog(activity, settings.getInvoicePath(), false);
            pathDialog.setTitle(R.string.prefInvoicePath);
            pathDialog.setOnResultListener(new BaseSelectDialog.OnStringResultListener<String>() {
                @Override
                public void onResult(String newPath) {
                    // Only the path is saved here; no summary is set for this preference.
                    settings.setInvoicePath(newPath);
                }
            });
            pathDialog.show();
        } else if (preference == exportFolderPref) {
            // The fragment itself is passed, together with the current export folder.
            EmailSender.shareFile(this, settings.getExportFolder());

        } else if (preference == themePref) {
            // The stored theme value is turned into an index for preselection; the dialog answers
            // with an index, which is mapped back through themeValues, e.g. choosing entry 1
            // stores themeValues[1].
            int current = ArrayUtils.indexOf(themeValues, settings.getTheme());
            ChoiceDialog dialog = new ChoiceDialog(activity, themeNames, current);
            dialog.setTitle(R.string.theme);
            dialog.setOnChoiceSelectedListener(new ChoiceDialogListeners.OnChoiceSelectedListener<Integer>() {
                @Override
                public void onSelected(Integer which) {
                    settings.put("prefTheme", themeValues[which]);
                    // setDefaultNightMode applies the stored theme straight away, and the summary
                    // is then rebuilt from the stored value.
                    AppCompatDelegate.setDefaultNightMode(settings.getTheme());
                    themePref.setSummary(ArrayUtils.getNameForValue(themeNames, themeValues, settings.getTheme()));
                }
            });
            dialog.show();
        }

        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The font size summary is only set here; the other summaries are rebuilt in onResume.
        String msg = String.format(getString(R.string.prefItemFontSizeSummary), settings.getItemFontSize() + "");
        itemFontSizePref.setSummary(msg);
        updateSessionSummary();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 202 is handled, and only when the result is OK and carries a URI;
        // ListUtils stores the path, then the summary shows it. Every result still reaches super.
        if (requestCode == 202) {
            if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                ListUtils.handlePathResult(activity, data, settings);
                exportFolderPref.setSummary(FileUtils.getDisplayPath(settings.getExportFolder()));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so no change callbacks arrive while the screen
        // is paused.
        appPreferences.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        appPreferences.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // getEntry gives the label of the current value rather than the stored value itself.
        actionAfterSendOrderPref.setSummary(actionAfterSendOrderPref.getEntry());
        int columns = settings.getTableColumns();
        if (columns == 0) {
            tableColumnsPref.setSummary(getString(R.string.lbColumnsFitScreenWidth));
        } else {
            String msg = String.format(getString(R.string.msgCurrentNumber), columns + "");
            tableColumnsPref.setSummary(msg);
        }

        columns = settings.getItemColumns();
        if (columns == 0) {
            itemColumnsPref.setSummary(getString(R.string.lbColumnsFitScreenWidth));
        } else {
            String msg = String.format(getString(R.string.msgCurrentNumber), columns + "");
            itemColumnsPref.setSummary(msg);
        }

        langPref.setSummary(LanguageNames.getName(activity, settings.getLanguage()));
        takeOrderWeightPref.setSummary(String.format(getString(R.string.ratio),
                settings.getTakeOrderLeftWeight(), settings.getTakeOrderRightWeight()));
        paymentWeightPref.setSummary(String.format(getString(R.string.ratio),
                settings.getPaymentLeftWeight(), settings.getPaymentRightWeight()));
        exportFolderPref.setSummary(FileUtils.getDisplayPath(settings.getExportFolder()));

        themePref.setSummary(ArrayUtils.getNameForValue(themeNames, themeValues, settings.getTheme()));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // findPreference returns null for keys not on this screen, which fails the instanceof
        // test, so those changes are ignored.
        Preference p = findPreference(key);
        if (p instanceof ListPreference) {
            ListPreference lp = (ListPreference) p;

            if (lp == langPref) {
                // A language change is handed to languageManager.
                languageManager.onLanguageChanged();

            } else if (lp == sessionAutoLogoutPref) {
                updateSessionSummary();
                // check logout
                ((POSApp) activity.getApplication()).checkAutoLogout();
            } else if (lp == actionAfterSendOrderPref) {
                actionAfterSendOrderPref.setSummary(lp.getEntry());

            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be added before initPreferences looks up keys; the theme arrays are loaded
        // here for onResume and the theme dialog.
        addPreferencesFromResource(R.xml.preference_setting_other);
        super.onCreatePreferences(savedInstanceState, rootKey);
        themeNames = resources.getStringArray(R.array.themeName);
        themeValues = resources.getIntArray(R.array.themeValue);
        initPreferences();
    }


    /**
     * Finds the stored minutes, as a string, in the period values array and shows the description
     * at the same index, e.g. minutes 15 matching "15" at index 2 gives the summary formatted with
     * minuteDescp[2]. Position starts at 7 and stays there when nothing matches; a position of 7,
     * whether from no match or a match at index 7, shows the never text.
     */
    private void updateSessionSummary() {
        int minutes = settings.getSessionPeriod();
        String[] minuteValues = resources.getStringArray(R.array.sessionPeriodValue);
        String[] minuteDescp = resources.getStringArray(R.array.sessionPeriodKey);

        int position = 7;
        for (int i = 0; i < minuteValues.length; i++) {
            if (minuteValues[i].equals(minutes + "")) {
                position = i;
                break;
            }
        }
        if (position == 7) {
            sessionAutoLogoutPref.setSummary(getString(R.string.sessionTimeValueNever));
        } else {
            sessionAutoLogoutPref.setSummary(
                    String.format(getString(R.string.prefSessionPeriodSummary), minuteDescp[position]));
        }
    }
}
