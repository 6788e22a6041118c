package app.license;

/** Chooses the sample data a first install copies. */
public final class SampleDataSetup {

    private SampleDataSetup() {
    }

    /**
     * The retail build ships one sample set (R.raw.sample_retail, the seeded schema), so every
     * option takes it and there is nothing to prepare.
     */
    public static void prepare(int option) {
    }
}
