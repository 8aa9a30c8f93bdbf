/*
 * Covers LDVTDrawLayout, a DrawerLayout whose main and left frames are found by id. Each frame
 * keeps only the last view or fragment put in it, landscape splits the width into thirds, and
 * openLeft toggles the left drawer while locking the right one. setUp builds a fresh layout inside
 * a FragmentActivity so that fragments can be committed into its frames.
 */
package com.garsavel.yuwenxiezuo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.garsavel.yuwenxiezuo.R;
import com.garsavel.yuwenxiezuo.fragment.SettingFragment;
import com.garsavel.yuwenxiezuo.listener.RightMenuListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LDVTDrawLayoutTest {
    private FragmentActivity activity;
    private LDVTDrawLayout layout;
    private ViewGroup main;
    private ViewGroup left;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        layout = new LDVTDrawLayout(activity);
        main = layout.findViewById(R.id.drawer_main);
        left = layout.findViewById(R.id.drawer_left);
    }

    @Test
    public void theFramesHoldOneViewOrFragmentEach() {
        activity.setContentView(layout);
        assertSame(main, layout.getChildAt(0));
        assertEquals(Gravity.START, ((DrawerLayout.LayoutParams) left.getLayoutParams()).gravity);
        // In portrait the content starts 100 pixels from the left edge, and the left frame is a
        // START-gravity drawer.
        assertEquals(100, ((DrawerLayout.LayoutParams) main.getLayoutParams()).leftMargin);
        View first = new View(activity);
        View second = new View(activity);
        layout.addMainView(first);
        layout.addMainView(second);
        // A second view replaces the first instead of stacking on it, which leaves first free to
        // be added to the left frame.
        assertEquals(1, main.getChildCount());
        assertSame(second, main.getChildAt(0));
        View third = new View(activity);
        layout.addLeftView(first);
        layout.addLeftView(third);
        assertEquals(1, left.getChildCount());
        assertSame(third, left.getChildAt(0));

        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment page = new Fragment();
        layout.addMainFragment(fragments, page, "main");
        fragments.executePendingTransactions();
        assertEquals(R.id.drawer_main, page.getId());
        fragments.beginTransaction().hide(page).commitNow();
        // Adding the same fragment again after hiding it shows it and does not add a duplicate.
        layout.addMainFragment(fragments, page, "main");
        fragments.executePendingTransactions();
        assertFalse(page.isHidden());

        SettingFragment menu = SettingFragment.newInstance();
        layout.addLeftFragment(fragments, menu, "left");
        fragments.executePendingTransactions();
        assertEquals(R.id.drawer_left, menu.getId());
        // A SettingFragment added to the left frame without a listener gets the layout itself as
        // its RightMenuListener. One that already has a listener keeps it.
        assertSame(layout, menu.getListener());
        RightMenuListener own = new LDVTDrawLayout(activity);
        SettingFragment other = SettingFragment.newInstance();
        other.setListener(own);
        layout.addLeftFragment(fragments, other, "other");
        assertSame(own, other.getListener());
    }

    @Test
    public void inLandscapeTheContentTakesTwoThirds() {
        RuntimeEnvironment.setQualifiers("+land");
        LDVTDrawLayout wide = new LDVTDrawLayout(RuntimeEnvironment.getApplication());
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        DrawerLayout.LayoutParams content = (DrawerLayout.LayoutParams) wide.findViewById(R.id.drawer_main).getLayoutParams();
        // Example: for a width of 1200, the content is 800 wide with a left margin of 800/3 + 100
        // = 366, and the left frame is 400 wide.
        assertEquals(width / 3 * 2, content.width);
        assertEquals(content.width / 3 + 100, content.leftMargin);
        assertEquals(width / 3, wide.findViewById(R.id.drawer_left).getLayoutParams().width);
    }

    @Test
    public void openLeftTogglesTheDrawerAndClosingTellsThePageListener() {
        List<Integer> opened = new ArrayList<>();
        List<Integer> closed = new ArrayList<>();
        layout.setOnPageChangeListener(new LDVTDrawLayout.OnPageChangeListener() {
            @Override
            public void onPageOpened(int pageTag) {
                opened.add(pageTag);
            }

            @Override
            public void onPageClosed(int pageTag) {
                closed.add(pageTag);
            }
        });
        assertTrue(layout.isAllClose());
        layout.openLeft();
        assertFalse(layout.isAllClose());
        // While the left drawer is open the right drawer is locked closed, and toggling the left
        // drawer shut unlocks it.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, layout.getDrawerLockMode(Gravity.RIGHT));
        layout.openLeft();
        assertTrue(layout.isAllClose());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, layout.getDrawerLockMode(Gravity.RIGHT));
        layout.closeLeft();
        // After two toggles and a closeLeft, only two openings of page 1 have been reported and no
        // closing.
        assertEquals(List.of(1, 1), opened);
        assertTrue(closed.isEmpty());

        View right = new View(activity);
        right.setId(R.id.drawer_right);
        // Calling the drawer callbacks directly with a view whose id is drawer_right reports page
        // -1 for both opening and closing.
        layout.onDrawerOpened(right);
        layout.onDrawerClosed(right);
        assertEquals(List.of(1, 1, -1), opened);
        assertEquals(List.of(-1), closed);
    }
}
