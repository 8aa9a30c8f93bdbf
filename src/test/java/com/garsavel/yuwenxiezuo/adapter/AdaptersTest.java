/*
 * Checks the three list adapters on their own: rows are inflated into a plain FrameLayout inside a
 * bare activity, so no app screen is involved. SearchAdapter is tested for keyword highlighting
 * and for falling back to the search path. ExpandableListViewAdapter is tested for checked
 * colours, the triangle image driven by the static MainActivity.isSanJiao, and dropping .txt.
 * ContentListAdapter is tested for its checked entry.
 */
package com.garsavel.yuwenxiezuo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garsavel.yuwenxiezuo.MainActivity;
import com.garsavel.yuwenxiezuo.R;
import com.garsavel.yuwenxiezuo.model.YWXZBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Both fields are rebuilt before each test, so every adapter inflates into a fresh context and
     * parent.
     */
    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void searchRowsHighlightEveryKeyAndFallBackToTheSearchedPath() {
        // The empty path on the bean is what makes the row show the search path 小学作文/作文锦集/
        // instead.
        YWXZBean bean = new YWXZBean();
        bean.setTitle("春游");
        bean.setContent("春天的春游");
        bean.setPath("");
        bean.setCount("450字");
        SearchAdapter adapter = new SearchAdapter(activity);
        adapter.setList(List.of(bean), "春", "小学作文/作文锦集/");
        View row = adapter.getView(0, null, parent);
        assertEquals("《春游》", text(row, R.id.item_title).getText().toString());
        Spanned content = (Spanned) text(row, R.id.item_content).getText();
        ForegroundColorSpan[] spans = content.getSpans(0, content.length(), ForegroundColorSpan.class);
        // 春天的春游 contains 春 twice, so two spans are expected; the first must be coloured
        // 0xFFFFB400.
        assertEquals(2, spans.length);
        assertEquals(0xFFFFB400, spans[0].getForegroundColor());
        assertEquals("小学作文/作文锦集/", text(row, R.id.item_path).getText().toString());
        assertEquals("450字", text(row, R.id.item_count).getText().toString());
        // Passing the row back as convertView must return that same view, which proves that rows
        // are reused.
        assertSame(row, adapter.getView(0, row, parent));
    }

    @Test
    public void menuRowsColourTheCheckedGroupAndChildAndDropTxt() {
        List<List<String>> children = new ArrayList<>();
        children.add(List.of("春游.txt", "运动会.txt"));
        children.add(new ArrayList<>());
        ExpandableListViewAdapter adapter = new ExpandableListViewAdapter(activity, List.of("写事作文", "写人作文.txt"), children);
        // Group 1 has an empty child list. A children list shorter than the group list still gives
        // 0 for group 0 instead of throwing.
        assertEquals(0, adapter.getChildrenCount(1));
        assertEquals(0, new ExpandableListViewAdapter(activity, List.of("写事作文"), new ArrayList<>()).getChildrenCount(0));
        adapter.setCheckGroup(1);
        adapter.setCheckChild(1);
        // isSanJiao is static shared state read when a group row is built, so it is set here and
        // cleared below to observe both the visible and the invisible triangle.
        MainActivity.isSanJiao = true;
        View group = adapter.getGroupView(1, false, null, parent);
        assertEquals("写人作文", text(group, R.id.item_text).getText().toString());
        assertEquals(Color.parseColor("#01B9FF"), text(group, R.id.item_text).getCurrentTextColor());
        assertEquals(View.VISIBLE, group.findViewById(R.id.listImg).getVisibility());
        MainActivity.isSanJiao = false;
        // The previous group view is rebound for an unchecked group with the flag off, which
        // checks that colour and image visibility are reset and not carried over from reuse.
        group = adapter.getGroupView(0, false, group, parent);
        assertEquals(Color.parseColor("#222222"), text(group, R.id.item_text).getCurrentTextColor());
        assertEquals(View.INVISIBLE, group.findViewById(R.id.listImg).getVisibility());

        // Child rows also drop .txt. The two calls pass different positions and isLastChild
        // values, and they show the image in opposite states.
        View child = adapter.getChildView(0, 1, true, null, parent);
        assertEquals("运动会", text(child, R.id.item_text).getText().toString());
        assertEquals(View.VISIBLE, child.findViewById(R.id.list_child_img).getVisibility());
        child = adapter.getChildView(0, 0, false, child, parent);
        assertEquals(Color.parseColor("#222222"), text(child, R.id.item_text).getCurrentTextColor());
        assertEquals(View.INVISIBLE, child.findViewById(R.id.list_child_img).getVisibility());
    }

    @Test
    public void contentRowsColourTheCheckedEntry() {
        ContentListAdapter adapter = new ContentListAdapter(activity);
        adapter.setList(List.of("春游.txt", "运动会.txt"));
        // Index 1 is 运动会.txt. getCheckedItem returns the raw name with .txt, while the row shows
        // it without the suffix in #FF6C00, and the other rows are black.
        adapter.setCheckedId(1);
        assertEquals(2, adapter.getCount());
        assertEquals("运动会.txt", adapter.getCheckedItem());
        TextView checked = text(adapter.getView(1, null, parent), R.id.item_text);
        assertEquals("运动会", checked.getText().toString());
        assertEquals(Color.parseColor("#FF6C00"), checked.getCurrentTextColor());
        assertEquals(Color.BLACK, text(adapter.getView(0, null, parent), R.id.item_text).getCurrentTextColor());
    }
}
