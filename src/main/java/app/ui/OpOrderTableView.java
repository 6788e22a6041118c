package app.ui;

/** An order screen (BaseOrderActivity): the view its presenter reports back to. */
public interface OpOrderTableView {
}
