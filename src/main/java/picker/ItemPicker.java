package picker;

/** Listener of the pickers that hand back one chosen item. */
public final class ItemPicker {

    private ItemPicker() {
    }

    public interface OnItemPickedListener<T> {
        void onItemPicked(T item);
    }
}
