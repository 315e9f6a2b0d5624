package com.google.android.datatransport.runtime.scheduling.persistence;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.firebase.transport.TimeWindow;

/**
 * Queries for the last metrics upload event time and returns a {@link TimeWindow} from the stored
 * timestamp to the supplied {@link #endMs}.
 */
public final class MetricsWindowQuery implements SQLiteEventStore.Function<SQLiteDatabase, TimeWindow> {
    public final long endMs;

    public MetricsWindowQuery(long endMs) {
        this.endMs = endMs;
    }

    @Override
    public TimeWindow apply(SQLiteDatabase db) {
        // The single selected column is what WindowFromCursor reads as column 0, so putting
        // another column ahead of it would change the window start.
        return SQLiteEventStore.tryWithCursor(
                db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[] {}),
                new WindowFromCursor(endMs));
    }
}
