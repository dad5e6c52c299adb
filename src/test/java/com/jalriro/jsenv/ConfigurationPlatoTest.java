package com.jalriro.jsenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.plato.Plato;
import com.jalriro.plato.base.PlatoStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** JS reads remote-config flags (the bundled defaults); plato takes JS's definitions over LevelDB. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationPlatoTest {

    @Test
    public void readsFlagsAndInitialisesPlato() throws Exception {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, "console.log('flags ' + configuration.booleanValue('parallel_file_upload')"
                + " + ' ' + configuration.intValue('maximum_image_side_resolution')"
                + " + ' [' + configuration.stringValue('no_such_flag') + ']');"
                + "plato.initialize({user: {metakey: 'um', datakey: 'ud', fetchkey: 'uf', dirtykey: 'ux',"
                + " reachkey: 'ur', relations: {}}});");

        assertTrue(String.valueOf(ShadowLog.getLogsForTag("jsenv.Console")),
                ShadowLog.getLogsForTag("jsenv.Console").stream().anyMatch(l -> l.msg.equals("flags false 3400 []")));

        assertEquals("ud", Plato.INSTANCE.requireContext().getDefinitions().get("user").getDatakey());
        PlatoStorage storage = Plato.INSTANCE.requireContext().getStorage();
        storage.set("ud", "stored");
        assertEquals("stored", storage.string("ud"));
        assertTrue(storage.exists("ud"));
    }
}
