package com.jalriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.jalriro.sync.BackgroundRestRequestId;
import com.jalriro.sync.BackgroundSyncStatus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The application's start: Robolectric creates JalriroApp from the manifest and runs its onCreate. */
@RunWith(RobolectricTestRunner.class)
public class JalriroAppTest {

    @Test
    public void onCreateBuildsTheSingletonsParts() throws Exception {
        assertEquals(JalriroApp.class, RuntimeEnvironment.getApplication().getClass());
        JalriroApp.Singleton app = JalriroApp.getSingleton();

        // The sync database is open and knows no request yet.
        assertSame(BackgroundSyncStatus.Unknown.INSTANCE,
                app.getBackgroundSyncManager().getBackgroundRestRequestStatus(BackgroundRestRequestId.Companion.fromJS("BackgroundRestRequestId:1")));
        // Remote config answers its defaults.
        assertEquals(3400, app.getRemoteConfigManager().intValue("maximum_image_side_resolution"));

        // The network client is there only while network access is allowed.
        app.getNetworkAccess().update(new JSONObject().put("wifi", false));
        assertNull(app.getNetworkClient());
        app.getNetworkAccess().update(new JSONObject());
        assertNotNull(app.getNetworkClient());
    }
}
