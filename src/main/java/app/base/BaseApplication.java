package app.base;

import android.app.Application;

/** Base of the app's Application class. */
public abstract class BaseApplication extends Application {
}
