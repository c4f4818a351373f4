/*
 * Checks MainActivity's tab handling after a student login. Tabs hide and show fragments that are
 * kept, rather than recreating them, so the course list keeps its adapter and loaded items.
 * lastMobType and the MobclickAgent log track page begin and end events. Those must follow the
 * activity's pause and resume, and must not change on tab switches.
 */
package com.syviza.sanhaopad.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.syviza.sanhaopad.AppTest;
import com.syviza.sanhaopad.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.stream.Collectors;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void tabsKeepTheirFragmentsAndThePageEndsOnPause() {
        MainActivity main = logIn(STUDENT, PASSWORD);
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment course = fragments.findFragmentByTag("CourseListFragment");
        RecyclerView list = main.findViewById(R.id.main_tab01_listview);
        // The course list loads from the server, so the test waits until all four items are in the
        // adapter.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        assertEquals("begin", main.lastMobType);
        // Opening counts one visit to the schedule page.
        assertEquals(Collections.singletonList("onPageStart 课表页"), ShadowLog.getLogsForTag("MobclickAgent").stream()
                .map(log -> log.msg).filter(msg -> msg.endsWith("课表页")).collect(Collectors.toList()));

        main.findViewById(R.id.rb_tab_test).performClick();
        Fragment test = fragments.findFragmentByTag("CourseTestFragment");
        main.findViewById(R.id.rb_tab_device).performClick();
        // Switching tabs hides fragments instead of removing them, and switching does not end the
        // page.
        assertTrue(course.isHidden() && test.isHidden());
        assertTrue(fragments.findFragmentByTag("DeviceCheckFragment").isVisible());
        assertEquals("begin", main.lastMobType);

        main.findViewById(R.id.rb_tab_course).performClick();
        // The same fragment instance and the same adapter show the tab was shown again, not
        // rebuilt, and its data was not loaded again.
        assertSame(course, fragments.findFragmentByTag("CourseListFragment"));
        assertFalse(course.isHidden());
        assertSame(shown, list.getAdapter());
        assertEquals(4, shown.getItemCount());

        // The fragments end the page when the screen pauses; it starts again on return.
        getInstrumentation().callActivityOnPause(main);
        assertEquals("end", main.lastMobType);
        getInstrumentation().callActivityOnResume(main);
        assertEquals("begin", main.lastMobType);
    }
}
