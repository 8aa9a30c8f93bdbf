/*
 * Drives the home screen, MainActivity, after the licence service is registered, storage is
 * granted and the book is written. A click on a section image is read back as the started Intent,
 * whose StartArgs join the selected grade and the section name; the grade tabs and the grade popup
 * both change that grade. The second test covers the search field's clear button, and how a search
 * starts SearchActivity with the keyword and the collection path of the selected grade.
 */
package com.garsavel.yuwenxiezuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen, MainActivity, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        Book.setUp(true);
        Book.write();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls the generated permission dispatcher directly so the permission-gated startup runs;
        // storage is already granted.
        MainActivityPermissionsDispatcher.onCreateActionWithPermissionCheck(home);
    }

    /**
     * Returns the Intent the click started, or null if it started none.
     */
    private Intent click(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Reads back the drawable resource the view's background was created from, which tells
     * selected tabs from unselected ones.
     */
    private int background(int id) {
        return shadowOf(home.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void tabsAndTheGradePopupSetTheGradeThatSectionsOpenWith() {
        // No tab has been clicked, so the grade is still 小学.
        Intent intent = click(R.id.iv_xzzd);
        assertEquals(YWXZActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("小学-写作指导", intent.getStringExtra("StartArgs"));

        // Choosing 初中 gives 小学's tab its unselected shape and 初中's tab its selected one.
        home.findViewById(R.id.tv_zx).performClick();
        assertEquals(R.drawable.bg_shape1_unselect, background(R.id.tv_xx));
        assertEquals(R.drawable.bg_shape2_select, background(R.id.tv_zx));
        assertEquals("初中-作文点评", click(R.id.iv_zwdp).getStringExtra("StartArgs"));
        // isSanJiao is static, so its value is shared across every MainActivity in the process;
        // here a tab click has left it false.
        assertFalse(MainActivity.isSanJiao);
        home.findViewById(R.id.tv_gz).performClick();
        assertEquals(R.drawable.bg_shape3_select, background(R.id.tv_gz));
        assertEquals("高中-写作元素", click(R.id.iv_xzys).getStringExtra("StartArgs"));

        // The grade label opens a popup whose second child is 初中; choosing it closes the popup,
        // relabels the text and sets isSanJiao.
        home.findViewById(R.id.text_grade).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup grades = (ViewGroup) popup.getContentView();
        grades.getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        assertEquals("初中", ((TextView) home.findViewById(R.id.text_grade)).getText().toString());
        assertEquals("初中-作文锦集", click(R.id.iv_zwjj).getStringExtra("StartArgs"));
        assertTrue(MainActivity.isSanJiao);

        // The next click on the label shows the same popup again, and the click after that hides
        // it.
        home.findViewById(R.id.text_grade).performClick();
        assertTrue(popup.isShowing());
        home.findViewById(R.id.text_grade).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void typingShowsTheClearButtonAndSearchingOpensTheSearchScreen() {
        EditText field = home.findViewById(R.id.search_edit);
        View clear = home.findViewById(R.id.del);
        // Any text makes the clear button visible; clearing empties the field and hides the button
        // as INVISIBLE, not GONE.
        field.setText("春");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());

        field.setText("春");
        shadowOf(home).setCurrentFocus(field);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("春", intent.getStringExtra("keyWords"));
        // path is the collection folder of the selected grade, here 小学作文/作文锦集/, and the field is
        // emptied once the search starts.
        assertEquals("小学作文/作文锦集/", intent.getStringExtra("path"));
        assertEquals("", field.getText().toString());

        home.findViewById(R.id.tv_gz).performClick();
        field.setText("秋");
        // onSearch with a null view searches too, now with 高中 selected, so the path becomes
        // 高中作文/作文锦集/.
        home.onSearch(null);
        intent = shadowOf(home).getNextStartedActivity();
        assertEquals("秋", intent.getStringExtra("keyWords"));
        assertEquals("高中作文/作文锦集/", intent.getStringExtra("path"));

        // Exit with a null view finishes the activity.
        home.Exit(null);
        assertTrue(home.isFinishing());
    }
}
