/*
 * A fragment-hosted indeterminate progress dialog that shows a single message. Create it through
 * newInstance; the caller shows it and dismisses it.
 */
package app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A spinner with a message, shown while a long call runs; the caller dismisses it.
 */
public class LoadingDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    /**
     * The message goes into the arguments bundle rather than a field, because the framework
     * restores arguments when it recreates the fragment.
     */
    public static LoadingDialogFragment newInstance(String message) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setIndeterminate(true);
        // requireArguments throws if the fragment was built with a bare constructor instead of
        // newInstance.
        dialog.setMessage(requireArguments().getString(ARG_MESSAGE));
        return dialog;
    }
}
