package com.telnotec.base.app;

import android.app.Application;

/**
 * Common base of the applications built on this library.
 */
public class BaseApplication extends Application {
}
