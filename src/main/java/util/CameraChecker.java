package util;

/** Whether the device has a camera to take an item picture with. */
public final class CameraChecker {

    private CameraChecker() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isAvailable() {
        return android.hardware.Camera.getNumberOfCameras() > 0;
    }
}
