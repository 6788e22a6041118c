package app.base;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import util.ErrorLogger;

/** Keeps a report of each crash in files/crash.log, where a later support session can read it. */
public class ReportHandler {

    private final File file;

    public ReportHandler(Context context) {
        file = new File(context.getFilesDir(), "crash.log");
    }

    public void report(Thread thread, Throwable e) {
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(new Date() + " " + thread.getName());
            e.printStackTrace(out);
        } catch (IOException io) {
            ErrorLogger.log(io);
        }
    }
}
