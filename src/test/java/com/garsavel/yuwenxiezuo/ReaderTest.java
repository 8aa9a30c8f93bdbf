/*
 * Tests the reader, YWXZActivity, opened with Intents from the home and search screens or given by
 * hand, over the book that Book.write creates. Content loads on the pool, so each check first
 * waits with Book.waitFor until the main fragment's sync_display shows the expected text. The
 * tests cover the guidance, elements and collection sections, a search result, and new Intents
 * sent to the running reader. Menu clicks go to the ExpandableListView, with the flat position
 * also passed as the id.
 */
package com.garsavel.yuwenxiezuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The reader, YWXZActivity, opened as the home and search screens open it, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Kept so a test can send new Intents to the reader that is already running.
     */
    private ActivityController<YWXZActivity> controller;
    private YWXZActivity reader;

    @Before
    public void setUp() throws Exception {
        Book.setUp(true);
        Book.write();
    }

    /** Opens a section from the home screen, with the grade tab given. */
    private void open(int gradeTab, int section) throws Exception {
        // The home screen builds the Intent exactly as a user's tab click and section click would.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityPermissionsDispatcher.onCreateActionWithPermissionCheck(home);
        home.findViewById(gradeTab).performClick();
        home.findViewById(section).performClick();
        open(shadowOf(home).getNextStartedActivity());
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(YWXZActivity.class, intent).setup();
        reader = controller.get();
        // Runs the permission-gated startup directly; setUp has already granted storage.
        YWXZActivityPermissionsDispatcher.onCreateActionWithPermissionCheck(reader);
    }

    private String text(int id) {
        // Reads a TextView in the main fragment's view; this throws NullPointerException if the
        // fragment has no view yet.
        return ((TextView) reader.mainFragment.getView().findViewById(id)).getText().toString();
    }

    private void waitForText(String text) throws Exception {
        Book.waitFor(() -> text(R.id.sync_display).contains(text));
    }

    private ExpandableListView menu() {
        return (ExpandableListView) reader.findViewById(R.id.menulist);
    }

    /**
     * Group labels are strings: entry file names in guidance, and folder names such as 写人作文 in the
     * collection.
     */
    private String group(int position) {
        return (String) menu().getExpandableListAdapter().getGroup(position);
    }

    @Test
    public void guidanceShowsTheFirstEntryWithItsColouredCommentAndTheMenuShowsAnother() throws Exception {
        open(R.id.tv_xx, R.id.iv_xzzd);
        waitForText("先观察");
        assertEquals("写作指导", reader.title.getText().toString());
        assertEquals("写春天", text(R.id.title));
        // The count gets " 字" appended, so 300 is shown as "300 字".
        assertEquals("300 字", text(R.id.zishu));
        Spanned shown = (Spanned) ((TextView) reader.mainFragment.getView().findViewById(R.id.sync_display)).getText();
        // Exactly one coloured span is expected, coloured 0xFF00A2FF and covering just the 【评语】
        // marker text.
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xFF00A2FF, spans[0].getForegroundColor());
        assertEquals("【评语】", shown.subSequence(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])).toString());
        assertEquals(2, menu().getExpandableListAdapter().getGroupCount());
        assertEquals("指导二.txt", group(1));

        // Clicking group 1 shows 指导二, whose empty count hides the count view as GONE.
        menu().performItemClick(null, 1, 1);
        assertEquals("写秋天", text(R.id.title));
        assertEquals("再动笔", text(R.id.sync_display));
        assertEquals(View.GONE, reader.mainFragment.getView().findViewById(R.id.zishu).getVisibility());
    }

    @Test
    public void elementsShowTheWordsAndTheRadioButtonsSwitchSections() throws Exception {
        open(R.id.tv_xx, R.id.iv_xzys);
        waitForText("春暖花开");
        View view = reader.mainFragment.getView();
        // Elements show the 好词/好句/好段 radio group, and each button swaps the text to the value
        // under that key.
        assertEquals(View.VISIBLE, view.findViewById(R.id.xzysSype).getVisibility());
        view.findViewById(R.id.haoju).performClick();
        assertEquals("春风吹绿了大地", text(R.id.sync_display));
        view.findViewById(R.id.haoduan).performClick();
        assertEquals("春天来了。", text(R.id.sync_display));

        // Moving to 元素二 checks 好词 again and shows that entry's only value.
        menu().performItemClick(null, 1, 1);
        assertEquals("秋高气爽", text(R.id.sync_display));
        assertTrue(((RadioButton) view.findViewById(R.id.haoci)).isChecked());
    }

    @Test
    public void collectionOpensItsFirstGroupAndTheMenuLoadsAGroupAndShowsAnEssay() throws Exception {
        open(R.id.tv_xx, R.id.iv_zwjj);
        waitForText("我们去春游");
        assertEquals("作文锦集", reader.title.getText().toString());
        assertEquals(7, menu().getExpandableListAdapter().getGroupCount());

        // Group 1 loads in the background; the wait needs it expanded with its one child, 我的妈妈,
        // whose body is then shown.
        menu().performItemClick(null, 1, 1);
        Book.waitFor(() -> menu().isGroupExpanded(1) && menu().getExpandableListAdapter().getChildrenCount(1) == 1);
        assertEquals("妈妈在春天种花", text(R.id.sync_display));

        // With group 0 expanded, the flat positions run 0 for the group, 1 for 春游 and 2 for 运动会,
        // so the click at position 2 shows 运动会 with its count of 500.
        menu().performItemClick(null, 0, 0);
        Book.waitFor(() -> menu().getExpandableListAdapter().getChildrenCount(0) == 2);
        assertTrue(menu().isGroupExpanded(0));
        menu().performItemClick(null, 2, 2);
        assertEquals("跑步比赛", text(R.id.sync_display));
        assertEquals("500 字", text(R.id.zishu));

        // setChoose on the settings fragment selects group 1 and the named essay, as a menu click
        // would.
        reader.settingFragment.setChoose(1, "我的妈妈");
        Book.waitFor(() -> menu().isGroupExpanded(1));
        assertEquals("妈妈在春天种花", text(R.id.sync_display));
    }

    @Test
    public void seniorCollectionOpensOnItsPeopleGroup() throws Exception {
        open(R.id.tv_gz, R.id.iv_zwjj);
        waitForText("老师教我们写作文");
        // The senior menu's first group is 写人作文, the folder of its only essay.
        assertEquals(5, menu().getExpandableListAdapter().getGroupCount());
        assertEquals("写人作文", group(0));
    }

    @Test
    public void aSearchResultShowsItsEssayAndSelectsItInTheMenu() throws Exception {
        Intent search = new Intent().putExtra("keyWords", "跑步").putExtra("path", "小学作文/作文锦集/");
        // Searching for 跑步 in the primary collection matches the summary of contents.txt record 2;
        // idling lets the result list fill.
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = results.findViewById(R.id.left_lv);
        list.performItemClick(null, 0, 0);
        // The first result's Intent opens the reader on 运动会, with the essay's group in the title.
        open(shadowOf(results).getNextStartedActivity());
        waitForText("跑步比赛");
        assertEquals("作文锦集-写事作文", reader.title.getText().toString());

        // Advances the looper clock by 500 ms and later by 300 ms so posts delayed that long can
        // run; by the end, group 0 is expanded with its two essays and 运动会 is still shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Book.waitFor(() -> menu().getExpandableListAdapter().getChildrenCount(0) == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("跑步比赛", text(R.id.sync_display));
        assertTrue(menu().isGroupExpanded(0));
    }

    @Test
    public void aNewIntentReaimsTheReader() throws Exception {
        open(R.id.tv_xx, R.id.iv_xzzd);
        waitForText("先观察");
        // A StartArgs value with a third part opens that group directly, and its name shows in the
        // title.
        controller.newIntent(new Intent().putExtra("StartArgs", "小学-作文锦集-写人作文"));
        waitForText("妈妈在春天种花");
        assertEquals("作文锦集-写人作文", reader.title.getText().toString());

        // A title together with a path in contents.txt's 类别 form opens the named essay.
        controller.newIntent(new Intent().putExtra("title", "运动会").putExtra("path", "小学/作文锦集/写事作文"));
        waitForText("跑步比赛");
        assertEquals("作文锦集-写事作文", reader.title.getText().toString());

        // A title that is not in the group makes no_result visible instead of showing an essay.
        controller.newIntent(new Intent().putExtra("title", "没有").putExtra("path", "小学/作文锦集/写事作文"));
        Book.waitFor(() -> reader.mainFragment.getView().findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
    }
}
