/*
 * Drives the search screen through intents that carry keyWords and path extras, after setUp has
 * written the book data and run the home screen's create action. Every test builds its activity
 * through search(), which also drains the main looper so that work posted during creation has run
 * before any assertion. The tests cover the result list, the count line, keyword highlighting, the
 * views shown for an empty result, searching again from the field, and the toast-and-finish path.
 */
package com.garsavel.yuwenxiezuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The search screen, opened as the home screen opens it once the book is open. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        // The book is prepared and written before the home screen is created, and the create
        // action goes through the generated permissions dispatcher, so the search activity starts
        // from the state the home screen leaves.
        Book.setUp(true);
        Book.write();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityPermissionsDispatcher.onCreateActionWithPermissionCheck(home);
    }

    private SearchActivity search(String keyWords, String path) {
        Intent intent = new Intent().putExtra("keyWords", keyWords).putExtra("path", path);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Idling the main looper runs the messages posted during setup, so the list and result
        // views are filled before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsTheEntriesWhoseTitleOrSummaryHoldsTheKeywordHighlighted() {
        SearchActivity activity = search("春", "小学作文/作文锦集/");
        ListView list = activity.findViewById(R.id.left_lv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("共找到 2 篇作文", ((TextView) activity.findViewById(R.id.result)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        Spanned title = (Spanned) ((TextView) row.findViewById(R.id.item_title)).getText();
        assertEquals("《春游》", title.toString());
        ForegroundColorSpan span = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals("春", title.subSequence(title.getSpanStart(span), title.getSpanEnd(span)).toString());
        // The path line reads 小学/作文锦集/写事作文 although the search path was 小学作文/作文锦集/, so the row
        // takes its path from the entry and not from the extra.
        assertEquals("小学/作文锦集/写事作文", ((TextView) row.findViewById(R.id.item_path)).getText().toString());
        assertEquals("500字", ((TextView) row.findViewById(R.id.item_count)).getText().toString());

        EditText field = activity.findViewById(R.id.search_edit);
        // A query of two spaces changes nothing: the earlier two results and the visible list
        // stay.
        field.setText("  ");
        activity.findViewById(R.id.search_button).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        field.setText("冬天");
        activity.findViewById(R.id.search_button).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.result).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_result).getVisibility());

        // This query comes from the keyboard's search action instead of the button, with focus set
        // on the field first, and it finds one match.
        field.setText("妈妈");
        field.performClick();
        shadowOf(activity).setCurrentFocus(field);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aGradeWithoutContentsToastsAndFinishes() {
        // 初中作文 has no contents in the written book, so the load-failure toast is expected and the
        // screen finishes itself.
        SearchActivity activity = search("春", "初中作文/作文锦集/");
        assertEquals("数据加载失败,请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aResultWithoutACategoryOpensNoReader() {
        // 秋叶 matches an entry without a category, and clicking that row must start no activity.
        SearchActivity activity = search("秋叶", "小学作文/作文锦集/");
        ((ListView) activity.findViewById(R.id.left_lv)).performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
