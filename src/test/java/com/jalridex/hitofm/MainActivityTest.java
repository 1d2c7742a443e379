/*
 * Launches the app through AppRun, lets the main looper run for 500 ms, then checks the first
 * screen. The first RadioStack entry must be a RadioFragment with its view built, and the radio
 * content must be visible. The menu ring must be visible, hold 21 pages and rest six items past
 * Radio_Page. AppRun.close runs after the test.
 */
package com.jalridex.hitofm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalridex.hitofm.fragment.RadioFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        AppRun.close();
    }

    @Test
    public void startsOnTheRadioPageWithTheMenuRing() throws Exception {
        MainActivity activity = AppRun.launch(false);
        AppRun.run(500);

        assertTrue(MainActivity.RadioStack.getFirst() instanceof RadioFragment);
        assertNotNull(MainActivity.RadioStack.getFirst().getView());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RadioContent).getVisibility());
        ViewPager ring = activity.findViewById(R.id.menu_ring);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(21, ring.getAdapter().getCount());
        assertEquals(MainActivity.Radio_Page + 6, ring.getCurrentItem());
    }
}
