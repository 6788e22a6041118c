/*
 * Edits one reservation, or a new one when none is passed in the arguments, and hands saves and
 * deletes to the host ReservationActivity's presenter. show copies the reservation field into the
 * inputs, or defaults when it is null. The presenter's answers come back through updateDetails and
 * saveDetails, which replace that field and show it again. setInt and setText fill single fields
 * from a map. The host must be a ReservationActivity, because onClick casts it.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.Reservation;
import com.dormevo.restpos.ReservationActivity;
import com.dormevo.retail.pos.st.R;

import java.util.Map;

import common.BoolFormatter;
import util.DateUtil;

/**
 * One reservation ("reservation", none: a new one for today): name, phone, date (yyyy-MM-dd),
 * time (HH:mm), persons, note; save and delete.
 */
public class ReservationDetailFragment extends BaseFragment2 {

    /**
     * Null means a new reservation; save then creates one and delete is hidden.
     */
    private Reservation reservation;
    private EditText nameView, telView, dateView, timeView, personView, noteView;
    private View deleteButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mgr_reservation_detail, container, false);
        nameView = root.findViewById(R.id.etName);
        telView = root.findViewById(R.id.etPhone);
        dateView = root.findViewById(R.id.etDate);
        timeView = root.findViewById(R.id.etTime);
        personView = root.findViewById(R.id.etPersons);
        noteView = root.findViewById(R.id.etNote);
        deleteButton = root.findViewById(R.id.btnDelete);
        root.findViewById(R.id.btnSave).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        if (getArguments() != null) {
            reservation = getArguments().getParcelable("reservation");
        }
        // Called here because the views were just bound and the argument has been read.
        show();
        return root;
    }

    private void show() {
        Reservation r = reservation;
        deleteButton.setVisibility(r == null ? View.GONE : View.VISIBLE);
        nameView.setText(r == null ? "" : r.getCustomerName());
        telView.setText(r == null ? "" : r.getTel());
        // A new reservation starts on today's date with two persons and empty other fields.
        dateView.setText(r == null ? DateUtil.getCurrentDate() : r.getReserveDate());
        timeView.setText(r == null ? "" : r.getReserveTime());
        personView.setText(r == null ? "2" : String.valueOf(r.getPersonNum()));
        noteView.setText(r == null ? "" : r.getNote());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        ReservationActivity activity = (ReservationActivity) requireActivity();
        if (v.getId() == R.id.btnSave) {
            String name = nameView.getText().toString().trim();
            String date = dateView.getText().toString().trim();
            // The name is checked first; an empty or blank name stops the save with an error on
            // that field.
            if (TextUtils.isEmpty(name)) {
                nameView.setError(getString(R.string.errorEmpty));
                return;
            }
            // Only the digit pattern is checked, so a value such as 9999-99-99 passes.
            if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                dateView.setError(getString(R.string.errorDateFormat));
                return;
            }
            // An existing reservation is changed in place; otherwise a new object is filled.
            Reservation r = reservation == null ? new Reservation() : reservation;
            r.setCustomerName(name);
            r.setTel(telView.getText().toString().trim());
            r.setReserveDate(date);
            r.setReserveTime(timeView.getText().toString().trim());
            // The persons text is parsed by BoolFormatter.parseInt; the time is saved as typed,
            // with no format check.
            r.setPersonNum(BoolFormatter.parseInt(personView.getText().toString()));
            r.setNote(noteView.getText().toString());
            activity.getPresenter().save(r);
        } else if (v.getId() == R.id.btnDelete && reservation != null) {
            // The form is cleared right after asking for the delete, without waiting for the
            // presenter's answer.
            activity.getPresenter().delete(reservation);
            reservation = null;
            show();
        }
    }

    /** Shows the reservation in the map ("serviceData"). */
    public void updateDetails(Map<String, Object> map) {
        // A null value clears the form back to the new-reservation defaults.
        reservation = (Reservation) map.get("serviceData");
        show();
    }

    /** The saved reservation ("serviceData"), shown as saved. */
    public void saveDetails(Map<String, Object> map) {
        updateDetails(map);
    }

    /** Sets the persons field to the value at the key "personNum" or the given position. */
    public void setInt(Map<String, Object> map, int position) {
        Object value = map.get("personNum");
        // A non-Integer or missing value falls back to position, so no value gives position as the
        // count.
        personView.setText(String.valueOf(value instanceof Integer ? (Integer) value : position));
    }

    /** Puts the map's text under key into the field of that name (date, time, note). */
    public void setText(Map<String, Object> map, String key) {
        // Any key other than "reserveDate" or "reserveTime" goes to the note field.
        TextView view = "reserveDate".equals(key) ? dateView : "reserveTime".equals(key) ? timeView : noteView;
        // A key with no value writes the text "null", because String.valueOf turns null into that
        // word.
        view.setText(String.valueOf(map.get(key)));
    }

    public void updateText(Map<String, Object> map, String key) {
        setText(map, key);
    }
}
