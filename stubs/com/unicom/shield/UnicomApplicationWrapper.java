/*
 * Stand-in for the carrier's application wrapper, which is not to be had here: a plain
 * Application.
 */
package com.unicom.shield;

import android.app.Application;

public class UnicomApplicationWrapper extends Application {
}
