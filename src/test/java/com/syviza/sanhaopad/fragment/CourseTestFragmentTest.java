/*
 * Checks the test-room grid on its own tab: which seeded rooms it lists and with which status,
 * entering an online room, and what a tap does when the server refuses the join, followed by a
 * refresh. openGrid grants camera and microphone first, so a tap goes straight to
 * VideoLiveActivity. The test that changes a room's status on StubServer puts it back in finally.
 */
package com.syviza.sanhaopad.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syviza.sanhaopad.AppTest;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.activity.MainActivity;
import com.syviza.sanhaopad.activity.VideoLiveActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CourseTestFragmentTest extends AppTest {

    /** Logs in, opens the test-room tab and waits for the grid; camera and microphone granted. */
    private static RecyclerView openGrid(MainActivity main, int rooms) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.rb_tab_test).performClick();
        RecyclerView grid = main.findViewById(R.id.rv_course_test);
        // rooms is the expected count. Waiting for the holder at rooms - 1 makes sure every row is
        // bound before text reads it.
        waitFor(() -> grid.getAdapter().getItemCount() == rooms && grid.findViewHolderForAdapterPosition(rooms - 1) != null);
        return grid;
    }

    private static String text(RecyclerView grid, int position, int id) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRoomsAndEntersAnOnlineOne() {
        MainActivity main = logIn(STUDENT, PASSWORD);
        // Seed: 990001 online, 990002 busy, 990003 offline (dropped).
        RecyclerView grid = openGrid(main, 2);
        assertEquals("测试老师小张", text(grid, 0, R.id.tv_teachername));
        assertEquals("华北区", text(grid, 0, R.id.tv_area_name));
        assertEquals("在线", text(grid, 0, R.id.tv_status));
        assertEquals("测试老师小刘", text(grid, 1, R.id.tv_teachername));
        assertEquals("忙碌", text(grid, 1, R.id.tv_status));

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = started(main, VideoLiveActivity.class);
        assertEquals("990001", intent.getStringExtra("room_id"));
        // The room's teacher name is passed as course_name.
        assertEquals("测试老师小张", intent.getStringExtra("course_name"));
    }

    @Test
    public void aRefusedJoinShowsTheServersErrorAndRefreshReloads() {
        MainActivity main = logIn(STUDENT, PASSWORD);
        RecyclerView grid = openGrid(main, 2);
        // The staff of the listed online room goes offline before the tap.
        StubServer.setTestRoomStatus("990001", 0);
        try {
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            waitFor(() -> "该测试房间暂未开放".equals(ShadowToast.getTextOfLatestToast()));

            main.findViewById(R.id.ll_btn_refresh).performClick();
            // Refresh clears the grid at once, before the reload answers.
            assertEquals(0, grid.getAdapter().getItemCount());
            // After the reload, only the busy room is left.
            waitFor(() -> grid.getAdapter().getItemCount() == 1 && grid.findViewHolderForAdapterPosition(0) != null);
            assertEquals("测试老师小刘", text(grid, 0, R.id.tv_teachername));
        } finally {
            // Puts 990001 back online even if an assertion failed, so that tests run after this
            // one see it as seeded.
            StubServer.setTestRoomStatus("990001", 1);
        }
    }
}
