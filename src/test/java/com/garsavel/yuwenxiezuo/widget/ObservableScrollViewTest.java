/*
 * Lays out a 100-pixel-square ObservableScrollView over a child 1000 pixels tall so that it can
 * scroll. It then records the old and new top offsets each listener receives.
 */
package com.garsavel.yuwenxiezuo.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObservableScrollViewTest {

    @Test
    public void eachAddedListenerHearsEachScroll() {
        ObservableScrollView scroll = new ObservableScrollView(RuntimeEnvironment.getApplication());
        View page = new View(RuntimeEnvironment.getApplication());
        page.setMinimumHeight(1000);
        scroll.addView(page);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 100);
        List<String> heard = new ArrayList<>();
        ObservableScrollView.OnScrollChangedListener listener = (who, l, t, oldl, oldt) -> heard.add(oldt + ">" + t);
        scroll.addOnScrollChangedListener(listener);
        // The same listener added twice is called twice, so additions are not deduplicated. One
        // remove leaves one registration, which still hears the scroll from 50 to 80.
        scroll.addOnScrollChangedListener(listener);
        scroll.scrollTo(0, 50);
        scroll.removeOnScrollChangedListener(listener);
        scroll.scrollTo(0, 80);
        assertEquals(List.of("0>50", "0>50", "50>80"), heard);
    }
}
