/*
 * Checks the profile pane of the settings tab for the seeded PROFILE_ACCOUNT. The pane must show
 * the server's profile and save edits to birth date, school and gender, and a freshly built main
 * screen must read those values back. The address is never edited and must survive the save
 * unchanged.
 */
package com.syviza.sanhaopad.fragment;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syviza.sanhaopad.AppTest;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.syviza.sanhaopad.fragment.AccountSettingFragmentTest.PROFILE_ACCOUNT;
import static com.syviza.sanhaopad.fragment.AccountSettingFragmentTest.settingsTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileFragmentTest extends AppTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileAndSavesChangesToTheServer() {
        MainActivity main = logIn(PROFILE_ACCOUNT, PASSWORD);
        settingsTab(main);
        // Waits for the server's profile to arrive before the other fields are read at once.
        waitFor(() -> "郑小南".equals(text(main, R.id.et_profile_name)));
        assertEquals(PROFILE_ACCOUNT, text(main, R.id.tv_profile_mobile));
        assertEquals("2011-9-1", text(main, R.id.et_profile_birth));
        assertEquals("育才小学", text(main, R.id.et_profile_school));
        assertEquals("上海市徐汇区", text(main, R.id.et_profile_address));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_profile_male)).isChecked());

        ((EditText) main.findViewById(R.id.et_profile_birth)).setText("2011-10-2");
        ((EditText) main.findViewById(R.id.et_profile_school)).setText("向阳小学");
        ((RadioButton) main.findViewById(R.id.rb_profile_female)).setChecked(true);
        // Saving is answered by a toast; the new screen is built only after that toast appears.
        main.findViewById(R.id.btn_profile_save).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // A new main screen reads the profile back from the server.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settingsTab(again);
        // Waits on the edited school, so the assertions read the reloaded profile and not an
        // earlier one.
        waitFor(() -> "向阳小学".equals(text(again, R.id.et_profile_school)));
        assertEquals("2011-10-2", text(again, R.id.et_profile_birth));
        assertEquals("上海市徐汇区", text(again, R.id.et_profile_address));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_profile_female)).isChecked());
    }
}
