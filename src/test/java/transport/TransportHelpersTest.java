/*
 * Runs two Robolectric tests on transport helpers. One reads a metrics time window from an
 * in-memory database that holds one stored upload time. The other runs a JobFinisher against a
 * real service and checks through its shadow how the job ended.
 */
package transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import com.google.android.datatransport.runtime.firebase.transport.TimeWindow;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.datatransport.runtime.scheduling.persistence.MetricsWindowQuery;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowJobService;
import transport.jobfinish.JobFinisher;

@RunWith(RobolectricTestRunner.class)
public class TransportHelpersTest {
    @Test
    public void metricsWindowRunsFromTheStoredTimeToTheEnd() {
        // A null path gives an in-memory database that starts empty on every run.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms BIGINT)");
        db.execSQL("INSERT INTO global_log_event_state VALUES (1234)");
        // The window should start at the stored 1234 and end at the 5678 passed to the query.
        TimeWindow window = new MetricsWindowQuery(5678).apply(db);
        assertEquals(1234, window.getStartMs());
        assertEquals(5678, window.getEndMs());
    }

    @Test
    public void jobFinisherFinishesWithoutReschedule() {
        JobInfoSchedulerService service = Robolectric.setupService(JobInfoSchedulerService.class);
        // The second argument is null; the test expects the job finished with no reschedule
        // requested.
        new JobFinisher(service, null).run();
        ShadowJobService shadow = shadowOf(service);
        assertTrue(shadow.getIsJobFinished());
        assertFalse(shadow.getIsRescheduleNeeded());
    }
}
