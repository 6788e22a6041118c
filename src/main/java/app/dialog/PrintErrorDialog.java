/*
 * Builds its view in code around the controller's list of failed print jobs, which it changes in
 * place. Retry moves every job into a copy, empties the list and reprints the copy on a background
 * executor, while Clear just empties the list. Both buttons dismiss at once, so the dialog never
 * shows the retry outcome.
 */
package app.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import controller.EndOfDayController;
import task.PrintJob;

/** The print jobs that failed: Retry sends them again (off the main thread), Clear drops them. */
public class PrintErrorDialog extends AppCompatDialog {

    public PrintErrorDialog(Context context, EndOfDayController controller, boolean dualPane) {
        super(context);
        setTitle(R.string.titlePrintError);
        List<PrintJob> jobs = controller.getPrintJobs();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(context.getString(R.string.msgPrintErrorCount, jobs.size()));
        layout.addView(text);
        Button retry = new Button(context);
        retry.setText(R.string.btnRetry);
        retry.setOnClickListener(v -> {
            // The copy is taken before clearing, so the loop runs over a fixed snapshot while
            // failed jobs are added back to the shared list.
            List<PrintJob> copy = new ArrayList<>(jobs);
            jobs.clear();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                for (PrintJob job : copy) {
                    try {
                        job.print();
                    } catch (RuntimeException e) {
                        jobs.add(job);
                    }
                }
            });
            dismiss();
        });
        layout.addView(retry);
        Button clear = new Button(context);
        clear.setText(R.string.btnClear);
        clear.setOnClickListener(v -> {
            jobs.clear();
            dismiss();
        });
        layout.addView(clear);
        setContentView(layout);
    }
}
