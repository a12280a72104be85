/*
 * Robolectric tests of back-key handling. A BackHandlingFragment added to a BaseActivity host is
 * asked first on each back press and can keep the activity open. Adding one to any other host
 * fails. ComponentRegistry hands out one shared instance of itself and of each component it
 * provides.
 */
package unique.packagename.features;

import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import unique.packagename.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class BackHandlingFragmentTest {
    public static class Host extends BaseActivity {
    }

    public static class Back extends BackHandlingFragment {
        /**
         * What handleBack reports; true keeps the press from finishing the host.
         */
        boolean keep = true;
        /**
         * Counts handleBack calls, so the test can check that both presses reached the fragment.
         */
        int asked;

        @Override
        public boolean handleBack() {
            asked++;
            return keep;
        }
    }

    @Test
    public void fragmentGetsBackFirst() {
        var host = Robolectric.buildActivity(Host.class).setup().get();
        Back back = new Back();
        host.getSupportFragmentManager().beginTransaction().add(back, "back").commitNow();
        host.onBackPressed();
        assertFalse(host.isFinishing());
        // On the second press the fragment declines, so the activity's own back handling finishes
        // it.
        back.keep = false;
        host.onBackPressed();
        assertEquals(2, back.asked);
        assertTrue(host.isFinishing());
    }

    @Test
    public void otherHostFailsInOnCreate() {
        var host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertThrows(ClassCastException.class, () -> host.getSupportFragmentManager().beginTransaction().add(new Back(), "back").commitNow());
    }

    @Test
    public void registryGivesTheSameComponents() {
        ComponentProvider registry = ComponentRegistry.getInstance();
        assertSame(registry, ComponentRegistry.getInstance());
        assertSame(registry.getGeoLocator(), registry.getGeoLocator());
        assertSame(registry.getBalanceTracker(), registry.getBalanceTracker());
        assertSame(registry.getCallHistory(), registry.getCallHistory());
    }
}
