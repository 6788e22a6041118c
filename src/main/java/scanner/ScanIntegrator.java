/*
 * Offers IntentIntegrator's setters under other names, each forwarding to the matching parent
 * setter. formats exposes the parent's product code list for use with setBarcodeFormats.
 */
package scanner;

import android.app.Activity;
import android.content.Intent;

import java.util.Collection;

/** The sale screen's scanner call: the ZXing intent with the retail (product) formats. */
public class ScanIntegrator extends IntentIntegrator {

    public static final Collection<String> formats = PRODUCT_CODE_TYPES;

    public ScanIntegrator(Activity activity) {
        super(activity);
    }

    public void setBarcodeFormats(Collection<String> codeFormats) {
        setDesiredBarcodeFormats(codeFormats);
    }

    public void setAutoRotate(boolean autoRotate) {
        // Auto-rotation is the opposite of a lock, so true sends SCAN_ORIENTATION_LOCKED false.
        setOrientationLocked(!autoRotate);
    }

    public void setCaptureEnabled(boolean enabled) {
        setBarcodeImageEnabled(enabled);
    }

    public Intent createIntent() {
        return createScanIntent();
    }
}
