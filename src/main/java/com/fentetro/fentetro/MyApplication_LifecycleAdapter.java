package com.fentetro.fentetro;

import androidx.lifecycle.Lifecycle;

import unnamed.ah;
import unnamed.fh;
import unnamed.wg;

/**
 * Dispatches lifecycle events to the matching handler methods of MyApplication.
 */
public class MyApplication_LifecycleAdapter implements wg {
    public final MyApplication mReceiver;

    public MyApplication_LifecycleAdapter(MyApplication receiver) {
        mReceiver = receiver;
    }

    @Override
    public void a(ah owner, Lifecycle.Event event, boolean
            onAny, fh logger) {
        final boolean hasLogger = logger != null;
        // Calls flagged onAny return at once; no handler here takes any-event calls.
        if (onAny) {
            return;
        }
        // Each event runs at most one handler and then returns; events not listed here do nothing.
        if (event == Lifecycle.Event.ON_RESUME) {
            // With a logger present, a handler runs only when logger.a returns true for its method
            // name and 1; without a logger it always runs.
            if (!hasLogger || logger.a("appInResumeState", 1)) {
                mReceiver.appInResumeState();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.a("appInPauseState", 1)) {
                mReceiver.appInPauseState();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.a("appInStartState", 1)) {
                mReceiver.appInStartState();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.a("appInStopState", 1)) {
                mReceiver.appInStopState();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.a("appInCreateState", 1)) {
                mReceiver.appInCreateState();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.a("appInDestroyState", 1)) {
                mReceiver.appInDestroyState();
            }
            return;
        }
    }

}
