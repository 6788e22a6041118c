package util;

import app.db.seed.ClickAction;

/** {@link ClickAction} under the name the Epson screen uses. */
public abstract class ClickListener extends ClickAction {

    public ClickListener(Object owner) {
        super(owner);
    }
}
