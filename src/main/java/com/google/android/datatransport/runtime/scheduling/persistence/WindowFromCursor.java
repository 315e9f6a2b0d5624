package com.google.android.datatransport.runtime.scheduling.persistence;

import android.database.Cursor;

import com.google.android.datatransport.runtime.firebase.transport.TimeWindow;

/** Takes first column from the cursor to build {@link TimeWindow} with end set to {@link #endMs}. */
public final class WindowFromCursor implements SQLiteEventStore.Function<Cursor, TimeWindow> {

    public final long endMs;

    public WindowFromCursor(long endMs) {
        this.endMs = endMs;
    }

    @Override
    public TimeWindow apply(Cursor cursor) {
        // Only the first row is used: column 0 becomes the window start, while the end always
        // comes from the constructor.
        cursor.moveToNext();
        return TimeWindow.newBuilder().setStartMs(cursor.getLong(0)).setEndMs(endMs).build();
    }
}
