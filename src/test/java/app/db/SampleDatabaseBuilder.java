/*
 * Runs under Robolectric only to produce a seeded database file. It deletes any existing database,
 * runs DatabaseInit, closes the database and copies the file to the path in the sampleDb.out
 * system property. Without that property, Paths.get receives null and the copy fails.
 */
package app.db;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import app.task.DatabaseInit;

/**
 * Not a test: builds R.raw.sample_retail from the app's own schema and seed.
 * mvn -B test -Dtest=SampleDatabaseBuilder -DsampleDb.out=$PWD/src/main/res/raw/sample_retail
 */
@RunWith(RobolectricTestRunner.class)
public class SampleDatabaseBuilder {

    @Test
    public void build() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File db = app.getDatabasePath(PosDatabase.NAME);
        // Deleting first makes DatabaseInit build from empty instead of reusing a file left by an
        // earlier run.
        db.delete();
        new DatabaseInit(app).execute();
        // The database is closed so the file is complete before its length is checked and it is
        // copied.
        PosDatabase.get(app).close();
        assertTrue(db.length() > 0);
        Files.copy(db.toPath(), Paths.get(System.getProperty("sampleDb.out")),
                StandardCopyOption.REPLACE_EXISTING);
    }
}
