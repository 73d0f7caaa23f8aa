/* Stand-in for TodayStepCounter (com.today.step.lib): entry point; TodayStepService does the counting. */
package com.today.step.lib;

import android.app.Application;

public class TodayStepManager {
    /** Nothing to prepare: the caller starts and binds TodayStepService itself. */
    public static void init(Application application) {
    }
}
