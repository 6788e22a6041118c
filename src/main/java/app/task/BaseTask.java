package app.task;

/** Work run off the main thread by TaskRunner; the listener hears when it is done. */
public abstract class BaseTask {

    public interface TaskListener {
        void onFinished();
    }

    private TaskListener listener;

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /** Runs on a background thread. */
    public abstract void execute();

    /** Runs on the main thread after execute. */
    public void finish() {
        if (listener != null) {
            listener.onFinished();
        }
    }
}
