package com.jalridex.hitofm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalridex.hitofm.fragment.RadioFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheRadioPageWithTheMenuRing() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("record", Context.MODE_PRIVATE).edit().putBoolean("FirstIn", false).commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MainActivity.RadioStack.getFirst() instanceof RadioFragment);
        assertNotNull(MainActivity.RadioStack.getFirst().getView());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RadioContent).getVisibility());
        ViewPager ring = activity.findViewById(R.id.menu_ring);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(21, ring.getAdapter().getCount());
        assertEquals(MainActivity.Radio_Page + 6, ring.getCurrentItem());
    }
}
