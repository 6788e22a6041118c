package task;

/** A print job {@link AsyncPrintTask} runs off the main thread. */
public interface PrintJob {
    void print();
}
