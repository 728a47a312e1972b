/*
 * Checks, on the Robolectric host, what the application sets up when it is created. Its config,
 * analytics, crash and database holders exist, the first-run flag is set, the database is not
 * ready, and a start of QdtService has been recorded. The test starts nothing itself, so every
 * assertion reads state left by the application's creation.
 */
package com.mitetia.qdic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;


import com.mitetia.qdic.service.QdtService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startCreatesConfigAnalyticsAndStartsTheService() {
        App app = App.getInstance();
        assertNotNull(app.getConfig());
        assertNotNull(app.getAnalytics());
        assertNotNull(app.getCrash());
        assertNotNull(app.getDB());
        // A first run: the dictionary is copied by the launcher, so it is not open yet.
        assertTrue(app.getConfig().isFirstRun());
        assertFalse(app.getDB().isReady());
        // The shadow application only records service starts, so the intent is taken from that
        // record, and its component shows which service was asked for.
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, QdtService.class), service.getComponent());
    }
}
