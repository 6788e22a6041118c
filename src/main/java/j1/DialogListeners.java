package j1;

/**
 * Listeners that edit dialogs call back.
 */
public interface DialogListeners {

    interface ItemSaveListener {
        void onSave(Object item);
    }

    /** Delete was pressed; the listener asks for confirmation and deletes. */
    interface ConfirmDeleteListener {
        void onDelete();
    }

    interface DeleteListener extends ConfirmDeleteListener {
    }
}
