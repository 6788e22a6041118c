package app.db.seed;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

/** Popup-menu listener: passes the chosen item to the subclass's hook and consumes the click. */
public abstract class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public MenuItemClickListener() {
    }

    /** The owner (a context or resources) is not needed; callers pass it out of habit. */
    public MenuItemClickListener(Object owner) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        onMenuItemSelected(item);
        onItemClick(item);
        onItemSelected(item);
        onMenuItemClicked(item);
        return true;
    }

    protected void onMenuItemSelected(MenuItem item) {
    }

    protected void onItemClick(MenuItem item) {
    }

    protected void onItemSelected(MenuItem item) {
    }

    protected void onMenuItemClicked(MenuItem item) {
    }
}
