/*
 * Checks the lesson list on the first tab of the main screen: row contents and layout for the
 * seeded lessons, the entry tap that needs camera and microphone before it starts
 * VideoLiveActivity, pull-to-refresh, and the empty view. Rows are read through the RecyclerView's
 * view holders, so each test first waits until the adapter has its items and the needed rows are
 * bound.
 */
package com.syviza.sanhaopad.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syviza.sanhaopad.AppTest;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.activity.MainActivity;
import com.syviza.sanhaopad.activity.VideoLiveActivity;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;
import com.syviza.sanhaopad.utils.UserHolderUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseListFragmentTest extends AppTest {

    @Test
    public void listsTheLessonsAndEntersOne() {
        MainActivity main = logIn(STUDENT, PASSWORD);
        RecyclerView list = main.findViewById(R.id.main_tab01_listview);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out yet, so
        // waiting on position 3 makes sure all four rows can be read below.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null);

        // Seed: 1001 and 1002 today, 1003 today but reported finished (hidden), 1004 tomorrow, 1005 in 3 days.
        String[] courses = {"数学：分数的运算", "英语：阅读理解", "物理：力与运动", "语文：古诗词"};
        String[] times = {"08:00-09:00", "19:00-20:00", "10:00-11:00", "14:00-15:00"};
        // Rows are indexed by adapter position, so lesson 1003 is absent. header is the date bar,
        // shown only on the first row of each day: rows 0, 2 and 3, because row 1 shares today
        // with row 0. line is the divider, hidden only on the first row.
        int[] header = {View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE};
        int[] line = {View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE};
        // now is read once and used for every row.
        LocalTime now = LocalTime.now();
        for (int i = 0; i < 4; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(courses[i], text(row, R.id.home_pager_kebiao_item_course_name));
            assertEquals("王老师", text(row, R.id.home_pager_kebiao_item_teacher_name));
            assertEquals(times[i], text(row, R.id.home_pager_kebiao_item_time));
            assertEquals(header[i], row.findViewById(R.id.home_pager_kebiao_item_date_LL).getVisibility());
            assertEquals(line[i], row.findViewById(R.id.home_pager_kebiao_item_line).getVisibility());
            // Green from 30 minutes before the start to 30 minutes after the end, today only.
            int start = Integer.parseInt(times[i].substring(0, 2));
            boolean green = i < 2 && now.isAfter(LocalTime.of(start - 1, 30)) && now.isBefore(LocalTime.of(start + 1, 30));
            assertEquals(main.getResources().getColor(green ? R.color.white : R.color.textColorbdbdbd),
                    ((TextView) row.findViewById(R.id.iv_enter_room)).getCurrentTextColor());
        }
        // The date bar of the first row must show today's date in this pattern, formatted with the
        // default locale.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 E").format(new Date()),
                text(list.findViewHolderForAdapterPosition(0).itemView, R.id.home_pager_kebiao_item_date));

        // Without camera and microphone the tap only asks for them.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Only the ending of the toast is checked. After the grant below, the same tap starts the
        // live room.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("权限拒绝"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = started(main, VideoLiveActivity.class);
        // The extras come from lesson 1001 in row 0: room, lesson id, names, price and the
        // teacher's account.
        assertEquals("880001", intent.getStringExtra("room_id"));
        assertEquals("1001", intent.getStringExtra("oct_id"));
        assertEquals("数学：分数的运算", intent.getStringExtra("course_name"));
        assertEquals("王老师", intent.getStringExtra("teacher_name"));
        assertEquals("100", intent.getStringExtra("course_price"));
        assertEquals("13900000001", intent.getStringExtra("teacher_account"));
    }

    @Test
    public void pullDownReloadsTheList() {
        MainActivity main = logIn(STUDENT, PASSWORD);
        RecyclerView list = main.findViewById(R.id.main_tab01_listview);
        // The adapter's current list is kept in shown, so the reload can be detected by identity
        // below.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 4);
        List<?> shown = adapter.getData();

        ViewGroup layout = main.findViewById(R.id.swipeLayout);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag at x 300 from y 20 to y 400 (380 px), with every event stamped at the
        // same time t.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 300, action == MotionEvent.ACTION_DOWN ? 20 : 400, 0));
        }
        // The refresh header is taken as the layout's last child. It must be visible right after
        // the drag and gone once the reload ends.
        View header = layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(View.VISIBLE, header.getVisibility());
        waitFor(() -> header.getVisibility() == View.GONE);
        // A different list instance holding the same four lessons shows that the data was loaded
        // again rather than left in place.
        assertNotSame(shown, adapter.getData());
        assertEquals(4, adapter.getData().size());
    }

    @Test
    public void aStudentWithoutLessonsSeesTheEmptyView() {
        // This seed account has no lessons, so the list shows only the empty view.
        MainActivity none = logIn("13700000022", PASSWORD);
        assertEmpty(none.findViewById(R.id.main_tab01_listview));

        // A reload that finds no lessons after a full list empties it too.
        String noLessons = SharedPreferencesUtil.getStringData(none, "user_session", "");
        UserHolderUtil.getUserHolder(none).logoutUser();
        MainActivity main = logIn(STUDENT, PASSWORD);
        RecyclerView list = main.findViewById(R.id.main_tab01_listview);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        ((CourseListFragment) main.getSupportFragmentManager().findFragmentByTag("CourseListFragment")).initData(noLessons);
        assertEmpty(list);
    }

    private static void assertEmpty(RecyclerView list) {
        // An empty list has exactly one child, the empty view, and no course-name view anywhere
        // inside it.
        waitFor(() -> list.getChildCount() == 1);
        assertNull(list.findViewById(R.id.home_pager_kebiao_item_course_name));
        // The text is reached through the first child at three levels, so this check depends on
        // how the empty view's layout is nested.
        assertEquals("暂无课程", ((TextView) ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
