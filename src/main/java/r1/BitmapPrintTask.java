package r1;

/** Runs an image print job in the background. */
public class BitmapPrintTask extends PrintJobTask {

    public BitmapPrintTask(PrintJob job) {
        super(job, null);
    }
}
