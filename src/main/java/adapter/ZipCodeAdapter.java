package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.dialog.BaseDialog;

/** Rows of the delivery zip codes: zip code, street, city, fee. */
public class ZipCodeAdapter extends RecyclerView.Adapter<ZipCodeAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final TextView zipCode;
        final TextView street;
        final TextView city;
        final TextView fee;

        Holder(View view) {
            super(view);
            zipCode = view.findViewById(R.id.tvZipCode);
            street = view.findViewById(R.id.tvStreet);
            city = view.findViewById(R.id.tvCity);
            fee = view.findViewById(R.id.tvDeliveryFee);
        }
    }

    private final Context context;
    private List<CustomerZipcode> list;
    private ZipCodeClickListener.Listener listener;

    public ZipCodeAdapter(Context context, List<CustomerZipcode> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<CustomerZipcode> list) {
        this.list = list;
    }

    public void setOnItemClickListener(ZipCodeClickListener.Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_mgr_zipcode, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CustomerZipcode zipcode = list.get(position);
        holder.zipCode.setText(zipcode.getZipCode());
        holder.street.setText(zipcode.getStreetName());
        holder.city.setText(zipcode.getCityName());
        holder.fee.setText(BaseDialog.moneyFormat().format(zipcode.getDeliveryFee()));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
