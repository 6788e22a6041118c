/*
 * Binds customer zip codes to RecyclerView rows showing zip code, street, city, and delivery fee
 * in the money format. Row taps are reported with their position to an optional listener. The list
 * is held by reference and replaced through setList.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.retail.pos.st.R;

import java.text.NumberFormat;
import java.util.List;

import app.dialog.BaseDialog;

/** Zip code rows: zip code, street, city, delivery fee (the header uses the same layout). */
public class ZipCodeAdapter extends RecyclerView.Adapter<ZipCodeAdapter.Holder> {

    private final Context context;
    private final NumberFormat money = BaseDialog.moneyFormat();
    private List<CustomerZipcode> list;
    private ZipCodeClickListener.Listener listener;

    public ZipCodeAdapter(Context context, List<CustomerZipcode> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only replaces the list; no redraw is triggered, so the caller must notify the adapter
     * afterwards.
     */
    public void setList(List<CustomerZipcode> list) {
        this.list = list;
    }

    public void setOnItemClickListener(ZipCodeClickListener.Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached to it, so the RecyclerView can add the view
        // itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_mgr_zipcode, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder h, int position) {
        CustomerZipcode z = list.get(position);
        h.zip.setText(z.getZipCode());
        h.street.setText(z.getStreetName());
        h.city.setText(z.getCityName());
        h.fee.setText(money.format(z.getDeliveryFee()));
        // A fresh listener on each bind. It reads the listener field at tap time, so a listener
        // set after binding still receives taps.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition gives the row's current position, or NO_POSITION while
                    // the row is being removed.
                    listener.onItemClick(v, h.getAdapterPosition());
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView zip, street, city, fee;

        Holder(View v) {
            super(v);
            zip = v.findViewById(R.id.tvZipCode);
            street = v.findViewById(R.id.tvStreet);
            city = v.findViewById(R.id.tvCity);
            fee = v.findViewById(R.id.tvDeliveryFee);
        }
    }
}
