/*
 * Keeps one scan intent for the ZXing scan action, and its setters add extras to it: formats,
 * camera, beep, orientation lock and barcode image. createScanIntent hands out copies of that
 * intent to start. parseActivityResult accepts only answers that carry REQUEST_CODE, so a scan
 * must be started with that code for its answer, passed on from onActivityResult, to become a
 * ScanResult.
 */
package scanner;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.Collection;
import java.util.List;
import java.util.Arrays;

/**
 * Starts a barcode scanner app through the ZXing scan intent and reads its answer (SCAN_RESULT,
 * SCAN_RESULT_FORMAT).
 */
public class IntentIntegrator {

    public static final int REQUEST_CODE = 0x0000c0de;
    public static final String ACTION = "com.google.zxing.client.android.SCAN";
    /**
     * Passing this to setDesiredBarcodeFormats adds no SCAN_FORMATS extra, so no format list goes
     * to the scanner.
     */
    public static final Collection<String> ALL_CODE_TYPES = null;
    public static final List<String> PRODUCT_CODE_TYPES = Arrays.asList("UPC_A", "UPC_E", "EAN_8", "EAN_13", "RSS_14");

    protected final Activity activity;
    /**
     * The template every setter changes; extras set after createScanIntent do not reach copies
     * made before.
     */
    private final Intent intent = new Intent(ACTION);

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
        intent.addCategory(Intent.CATEGORY_DEFAULT);
    }

    public static IntentIntegrator forFragment(Fragment fragment) {
        return new IntentIntegrator(fragment.requireActivity());
    }

    /** The formats to read (comma list in SCAN_FORMATS); null for all. */
    public void setDesiredBarcodeFormats(Collection<String> formats) {
        if (formats != null) {
            // Names are joined with commas, so UPC_A and EAN_13 become UPC_A,EAN_13; a null
            // collection leaves any earlier SCAN_FORMATS extra unchanged.
            intent.putExtra("SCAN_FORMATS", String.join(",", formats));
        }
    }

    public void setCameraId(int cameraId) {
        intent.putExtra("SCAN_CAMERA_ID", cameraId);
    }

    public void setBeepEnabled(boolean enabled) {
        intent.putExtra("BEEP_ENABLED", enabled);
    }

    public void setOrientationLocked(boolean locked) {
        intent.putExtra("SCAN_ORIENTATION_LOCKED", locked);
    }

    public void setBarcodeImageEnabled(boolean enabled) {
        intent.putExtra("BARCODE_IMAGE_ENABLED", enabled);
    }

    public Intent createScanIntent() {
        return new Intent(intent);
    }

    /**
     * The scan's answer: null for another request code; contents null when cancelled.
     */
    public static ScanResult parseActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        // A cancelled scan and a missing data intent both return the empty ScanResult below, so
        // callers test getContents for null, not the result itself.
        if (resultCode == Activity.RESULT_OK && data != null) {
            return new ScanResult(data.getStringExtra("SCAN_RESULT"), data.getStringExtra("SCAN_RESULT_FORMAT"));
        }
        return new ScanResult(null, null);
    }
}
