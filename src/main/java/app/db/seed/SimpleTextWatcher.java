package app.db.seed;

import android.text.Editable;
import android.text.TextWatcher;

/** A text watcher told only of the text after each change. */
public abstract class SimpleTextWatcher implements TextWatcher {

    public abstract void textChanged(Editable current);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        textChanged(s);
    }
}
