package target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;

/** A Glide target that only takes the loaded resource. */
public abstract class BitmapTarget<R> extends CustomTarget<R> {
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
