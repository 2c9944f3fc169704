/*
 * Checks that the application Robolectric builds from the manifest is a PluginApplication, that
 * its theme resolves the platform colorAccent attribute to the app's own colorAccent colour, and
 * that the IM plugin proxy has been created by the time the test runs.
 */
package com.cydetec.link.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.TypedValue;

import com.cydetec.bkm.R;
import com.cydetec.link.im.IMPluginProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginApplicationTest {

    @Test
    public void theApplicationFromTheManifestSetsItsThemeAndStartsThePlugin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PluginApplication);
        TypedValue accent = new TypedValue();
        // resolveAttribute returns false when the theme has no such attribute, so this assert
        // fails before any colour is compared.
        assertTrue(app.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true));
        assertEquals(app.getColor(R.color.colorAccent), accent.data);
        assertNotNull(IMPluginProxy.getInstance());
    }
}
