/*
 * Creates one process-wide connector, on first use, that passes analytics events and user
 * properties to an AnalyticsSink, and screens each call through the static checks in b_2 before
 * forwarding it. getInstance builds the instance with double-checked locking on the class. When
 * app.r() is true, it also stores app.q() in the bundle used to build the sink, under
 * "dataCollectionDefaultEnabled". In that case it also subscribes to a_2 events on the event bus,
 * so each event's flag is pushed into the sink's data collection setting.
 */
package app.galvidor;

import android.content.Context;
import android.os.Bundle;

import c9.EventBus;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.s2_2;
import com.google.firebase.analytics.connector.internal.b_2;
import com.google.firebase.c_2;

import java.util.concurrent.ConcurrentHashMap;

import y6.AnalyticsSink;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * Volatile so a thread taking the unlocked fast path in getInstance sees a fully constructed
     * instance published by another thread.
     */
    private static volatile AnalyticsConnector instance;
    final AnalyticsSink analytics;

    AnalyticsConnectorImpl(AnalyticsSink analyticsSink) {
        Preconditions.checkNotNull(analyticsSink);
        this.analytics = analyticsSink;
        new ConcurrentHashMap();
    }

    public static AnalyticsConnector getInstance(c_2 app, Context context, EventBus eventBus) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(eventBus);
        // Fails with NullPointerException when the context has no application context, before any
        // instance is built.
        Preconditions.checkNotNull(context.getApplicationContext());
        // Unlocked check for the common case; the repeated check inside the lock stops two racing
        // threads from both building a sink.
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (app.r()) {
                        // Forward changes of the default data collection setting to the sink
                        eventBus.subscribe(com.google.firebase.a_2.class, Runnable::run, event -> {
                            // Takes the same class lock held while the instance is created, so on
                            // another thread the handler waits until getInstance has assigned it;
                            // checkNotNull throws if no instance exists.
                            boolean enabled = ((com.google.firebase.a_2) event.getPayload()).a;
                            synchronized (AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl) Preconditions.checkNotNull(instance)).analytics.setDataCollectionEnabled(enabled);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.q());
                    }
                    // The bundle carries the default collection flag only when app.r() was true;
                    // otherwise it is passed empty.
                    instance = new AnalyticsConnectorImpl(s2_2.r(context, null, null, null, bundle).s());
                }
            }
        }
        return instance;
    }

    @Override
    public void logEvent(String origin, String name, Bundle bundle) {
        // A null bundle is replaced with an empty one, so the checks and the sink always receive a
        // non-null bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Each failed check drops the event silently. The origin is checked first, then the name
        // with the bundle, then all three; b_2.e runs only after all pass, just before the sink
        // gets the event.
        if (!b_2.a(origin)) {
            return;
        }
        if (!b_2.b(name, bundle)) {
            return;
        }
        if (!b_2.d(origin, name, bundle)) {
            return;
        }
        b_2.e(origin, name, bundle);
        this.analytics.logEvent(origin, name, bundle);
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
        // The user property reaches the sink only when b_2.a accepts the origin and b_2.c accepts
        // the origin and name; otherwise the call is ignored without error.
        if (!b_2.a(origin)) {
            return;
        }
        if (b_2.c(origin, name)) {
            this.analytics.setUserProperty(origin, name, value);
        }
    }
}
