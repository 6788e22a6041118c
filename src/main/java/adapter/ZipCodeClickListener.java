package adapter;

import android.view.View;

/** Row taps of the zip code list. */
public final class ZipCodeClickListener {

    private ZipCodeClickListener() {
    }

    public interface Listener {
        void onItemClick(View v, int position);
    }
}
