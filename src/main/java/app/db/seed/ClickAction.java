package app.db.seed;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second tap within a second, so a double tap does not pay, send
 * or search twice. Subclasses put the work in one of the hooks.
 */
public abstract class ClickAction implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 1000;
    private long lastClick;

    public ClickAction() {
    }

    /** The owner (a context or resources) is not needed; callers pass it out of habit. */
    public ClickAction(Object owner) {
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL_MS) {
            return;
        }
        lastClick = now;
        execute();
        onSingleClick();
        onAction();
    }

    protected void execute() {
    }

    protected void onSingleClick() {
    }

    protected void onAction() {
    }
}
