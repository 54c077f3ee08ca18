/*
 * Starts MainActivity, prints the visible texts of the first screen and of the profile tab for
 * inspection, and asserts only that switching to the profile tab hides the fragment tagged
 * "orders".
 */
package com.lorretia.zmzjz;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The launcher shows the order list and the profile page as two tabs. */
public class StartTest extends AppTest {
    @Test
    public void launcherShowsBothTabs() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        View root = a.getWindow().getDecorView();
        await(() -> true);
        System.out.println("== first screen ==\n" + texts(root));
        a.findViewById(R.id.main_tab_mine).performClick();
        await(() -> true);
        System.out.println("== profile tab ==\n" + texts(root));
        // Switching tabs hides the orders fragment instead of removing it, so it is still found by
        // its tag.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("orders").isHidden());
    }
}
