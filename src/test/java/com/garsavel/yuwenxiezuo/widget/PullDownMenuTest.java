/*
 * Drives PullDownMenu's text button and its popup list. setData fills the label and the rows, and
 * the Click callback's no-argument onClick decides whether the popup opens. Choosing a row updates
 * the button text and tags, closes the popup and reports the position, and it also fires the
 * search listener only when setData was given true.
 */
package com.garsavel.yuwenxiezuo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullDownMenuTest {
    /**
     * Positions passed to Click.onClick(int), in order.
     */
    private final List<Integer> chosen = new ArrayList<>();
    private int searches;
    /**
     * Returned by Click.onClick(). It starts false, so the first press opens no popup.
     */
    private boolean opens;

    private static HashMap<String, String> row(String item) {
        HashMap<String, String> map = new HashMap<>();
        map.put("item", item);
        return map;
    }

    @Test
    public void aChoiceFromTheListIsShownReportedAndSearched() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullDownMenu menu = new PullDownMenu(activity);
        activity.setContentView(menu);
        shadowOf(Looper.getMainLooper()).idle();
        List<HashMap<String, String>> rows = List.of(row("小学"), row("初中"));
        menu.setData("年级", rows, true);
        assertEquals("年级", menu.getPullDown().getText().toString());
        menu.setTitle("选择");
        // setTitle is seen through the menu's tag, which later takes the chosen row's text.
        assertEquals("选择", menu.getTag());
        menu.setClick(new PullDownMenu.Click() {
            @Override
            public void onClick(int position) {
                chosen.add(position);
            }

            @Override
            public boolean onClick() {
                return opens;
            }
        });
        menu.setSearchListen(() -> searches++);

        menu.getPullDown().performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        opens = true;
        menu.getPullDown().performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("初中", menu.getPullDown().getText().toString());
        // The button's tag holds the chosen row's map itself, not a copy.
        assertSame(rows.get(1), menu.getPullDown().getTag());
        assertEquals("初中", menu.getTag());
        assertFalse(popup.isShowing());
        assertEquals(List.of(1), chosen);
        assertEquals(1, searches);

        // With false, the second choice is still reported, but the search count stays at 1.
        menu.setData("年级", rows, false);
        menu.getPullDown().performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        assertEquals(List.of(1, 0), chosen);
        assertEquals(1, searches);
    }
}
