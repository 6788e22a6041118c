/*
 * Prints a bitmap sent in an intent on the POS printer, on IntentService's worker thread.
 * onHandleIntent reads the bitmap from EXTRA_STREAM and prints it with the app's POS printer
 * setting. On a PrinterException it maps the error to a code, logs the printer details and shows
 * that code as a toast on the main thread.
 */
package com.dormevo.restpos;

import a2.ActivityHelper;
import a2.ErrorCodeMapper;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import b2.OrderPriceUpdater;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;

import m1.LocaleContextWrapper;

import util.ErrorLogger;

public class PrintingMintService extends IntentService {

	private Bitmap bitmap;
	private ActivityHelper printer;
	/**
	 * Zero means success; any other value comes from ErrorCodeMapper and is passed to showToast as
	 * a string resource id.
	 */
	private int errorCode = 0;

	/**
	 * A constructor is required, and must call the super <code>IntentService(String)</code>
	 * constructor with a name for the worker thread.
	 */
	public PrintingMintService() {
		super("PrintingMintService");
	}

	private void showToast(final int text) {
		final PrintingMintService service = this;
		// onHandleIntent runs on a worker thread, so the toast is posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(service, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Strings for the toasts are resolved through this wrapped context.
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		// Gets data from the incoming Intent
		Bundle bundle = workIntent.getExtras();
		// With no extras there is nothing to print and no toast is shown.
		if (bundle == null) {
			return;
		}
		bitmap = bundle.getParcelable(Intent.EXTRA_STREAM);
		printer = new ActivityHelper(this);
		POSApp mApp = POSApp.getInstance();

		try {
			POSPrinterSetting ps = mApp.getPosPrinterSetting();
			printer.printBitmap(ps, bitmap);
			errorCode = 0;
		} catch (PrinterException e) {
			errorCode = ErrorCodeMapper.getErrorCode(e);
			PrinterSetting printerSetting = e.getPrinterSetting();
			// The printer type name is filled in before the setting's text is written to the log.
			printerSetting.setPrinterTypeName(OrderPriceUpdater.getPrinterTypeName(this, printerSetting.getPrinterType()));
			ErrorLogger.logError(e, new String[][]{{"Printer info-Fail", printerSetting.toString()}});
		}

		if (errorCode != 0) {
			showToast(errorCode);
		}
	}
}
