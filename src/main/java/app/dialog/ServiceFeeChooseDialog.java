/*
 * Edits one order type's service-fee settings on a shared Company object: whether the fee applies
 * automatically, and which fee from the given list. feeType selects which pair of Company fields
 * the constructor reads and saveFeeSettings writes. The checkbox and spinner listeners keep
 * selectedFeeId in step with the screen. Confirm writes the settings to the company and hands the
 * company to the listener.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.util.number.QuantityFormatter;

public class ServiceFeeChooseDialog extends BaseSelectDialog implements CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener {


	private final List<ServiceFee> serviceFees;
	private final Spinner feeSpinner;
	private final CheckBox gratuityCheck;
	private final LayoutInflater inflater;

	/**
	 * The fee id that confirm saves. It is reset to 0 whenever the checkbox is cleared, so manual
	 * mode stores 0.
	 */
	private int selectedFeeId;
	private final int feeType;
	private final Company company;

	public ServiceFeeChooseDialog(Context context, Company company, int feeType, List<ServiceFee> fees) {
		super(context, R.layout.dialog_mgr_service_fee_choose);
		setTitle(R.string.dlgTitleServiceFree);
		this.company = company;
		this.feeType = feeType;
		serviceFees = fees;

		inflater = LayoutInflater.from(context);
		gratuityCheck = findViewById(R.id.cbGratuity);
		feeSpinner = findViewById(R.id.spServiceFee);
		ServiceFeeAdapter adapter = new ServiceFeeAdapter();
		feeSpinner.setAdapter(adapter);

		feeSpinner.setOnItemSelectedListener(this);
		// Listeners are attached before the initial setChecked calls, so a call that changes the
		// box's state also runs onCheckedChanged.
		gratuityCheck.setOnCheckedChangeListener(this);

		// fee types: 0 dine in, 1 take out, 2 delivery, 3 bar tab
		if (feeType == 0) {
			if (company.isIncludeServiceFeeDineIn()) {
				gratuityCheck.setText(R.string.lbSurchargeAuto);
				gratuityCheck.setChecked(true);
			} else {
				gratuityCheck.setText(R.string.lbSurchargeManual);
				gratuityCheck.setChecked(false);
				feeSpinner.setVisibility(View.GONE);
			}
			// Preselects the company's stored fee in the spinner, falling back to the first entry
			// when that id is not in the list.
			int index = indexOfFee(company.getServiceFeeIdDineIn());
			feeSpinner.setSelection(index);
		} else if (feeType == 1) {
			if (company.isIncludeServiceFeeTakeOut()) {
				gratuityCheck.setText(R.string.lbSurchargeAuto);
			} else {
				gratuityCheck.setText(R.string.lbSurchargeManual);
				feeSpinner.setVisibility(View.GONE);
			}
			gratuityCheck.setChecked(company.isIncludeServiceFeeTakeOut());
			int index = indexOfFee(company.getServiceFeeIdTakeOut());
			feeSpinner.setSelection(index);
		} else if (feeType == 2) {
			if (company.isIncludeServiceFeeDelivery()) {
				gratuityCheck.setText(R.string.lbSurchargeAuto);
			} else {
				gratuityCheck.setText(R.string.lbSurchargeManual);
				feeSpinner.setVisibility(View.GONE);
			}
			gratuityCheck.setChecked(company.isIncludeServiceFeeDelivery());
			int index = indexOfFee(company.getServiceFeeIdDelivery());
			feeSpinner.setSelection(index);
		} else if (feeType == 3) {
			if (company.isIncludeServiceFeeBarTab()) {
				gratuityCheck.setText(R.string.lbSurchargeAuto);
			} else {
				gratuityCheck.setText(R.string.lbSurchargeManual);
				feeSpinner.setVisibility(View.GONE);
			}
			gratuityCheck.setChecked(company.isIncludeServiceFeeBarTab());
			int index = indexOfFee(company.getServiceFeeIdBarTab());
			feeSpinner.setSelection(index);
		}


	}

	/**
	 * Searches by id in order. An id missing from the list, such as 7 when the list holds ids 1
	 * and 2, yields position 0 instead of a negative value, so setSelection gets a valid index
	 * whenever the list is non-empty.
	 */
	private int indexOfFee(int feeId) {
		for (int i = 0; i < serviceFees.size(); i++) {
			if (serviceFees.get(i).getId() == feeId) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * A feeType outside 0 to 3 writes nothing, but onClick still passes the company to the
	 * listener.
	 */
	private void saveFeeSettings() {
		if (feeType == 0) {
			company.setIncludeServiceFeeDineIn(gratuityCheck.isChecked());
			company.setServiceFeeIdDineIn(selectedFeeId);
		} else if (feeType == 1) {
			company.setIncludeServiceFeeTakeOut(gratuityCheck.isChecked());
			company.setServiceFeeIdTakeOut(selectedFeeId);
		} else if (feeType == 2) {
			company.setIncludeServiceFeeDelivery(gratuityCheck.isChecked());
			company.setServiceFeeIdDelivery(selectedFeeId);
		} else if (feeType == 3) {
			company.setIncludeServiceFeeBarTab(gratuityCheck.isChecked());
			company.setServiceFeeIdBarTab(selectedFeeId);
		}
	}

	private boolean validateFee() {
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Turning auto on takes the fee currently selected in the spinner, if there is one, and
		// shows the spinner. Turning it off clears the id and hides the spinner.
		if (isChecked) {
			int position = feeSpinner.getSelectedItemPosition();
			if (position != AdapterView.INVALID_POSITION) {
				selectedFeeId = serviceFees.get(position).getId();
			}
			feeSpinner.setVisibility(View.VISIBLE);
			gratuityCheck.setText(R.string.lbSurchargeAuto);
		} else {
			selectedFeeId = 0;
			feeSpinner.setVisibility(View.GONE);
			gratuityCheck.setText(R.string.lbSurchargeManual);
		}
	}

	@Override
	public void onClick(View v) {
		// Settings are saved and the dialog closed only when a listener is set. super.onClick runs
		// for every click.
		if (v == confirmButton) {
			if (validateFee()) {
				if (listener != null) {
					saveFeeSettings();
					listener.onResult(company);
					dismiss();
				}
			}
		}
		super.onClick(v);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner position maps directly to an index in serviceFees. A new selection replaces
		// the id even after the checkbox has set it.
		selectedFeeId = serviceFees.get(position).getId();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	

	/**
	 * Adapter over serviceFees; it supplies the spinner's rows, with positions equal to list
	 * indices.
	 */
	private class ServiceFeeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return serviceFees.size();
		}

		@Override
		public Object getItem(int position) {
			return serviceFees.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ServiceFeeViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_spinner_item, parent, false);
				holder = new ServiceFeeViewHolder();
				holder.nameView = convertView.findViewById(R.id.tvItem);
				convertView.setTag(holder);
			}else{
				holder = (ServiceFeeViewHolder) convertView.getTag();
			}

			ServiceFee serviceFee = serviceFees.get(position);
			// An entry with id -1 shows only its name. Others append their amount in parentheses:
			// percentage fees use the quantity format with a % sign, and all others use the
			// currency format.
			if (serviceFee.getId() == -1) {
				holder.nameView.setText(serviceFee.getName());
			} else {
				if (serviceFee.isPercentage()) {
					holder.nameView.setText(serviceFee.getName() + "(" + QuantityFormatter.format(serviceFee.getAmount()) + "%)");
				} else {
					holder.nameView.setText(serviceFee.getName() + "(" + currencyFormatter.format(serviceFee.getAmount()) + ")");
				}
			}
			return convertView;
		}

		private class ServiceFeeViewHolder {
			TextView nameView;
		}
	}


}
