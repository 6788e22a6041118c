/*
 * Shows the preview bitmap supplied by the host SettingPrinterActivity in a zoomable image view.
 * onCreateView finds the view, and onActivityCreated, which runs after it, sets the bitmap.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.restpos.view.ZoomImageView;
import com.dormevo.retail.pos.st.R;

public class PrinterPreviewFragment extends BaseFragment2 {

	private SettingPrinterActivity printerActivity;
	private ZoomImageView previewImage;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		previewImage.setImageBitmap(printerActivity.getPreviewBitmap());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the host is not a SettingPrinterActivity.
		printerActivity = (SettingPrinterActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_printer_preview, container, false);
		previewImage = rootView.findViewById(R.id.printerImage);
		return rootView;
	}

}
