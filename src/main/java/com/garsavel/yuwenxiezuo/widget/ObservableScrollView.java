/*
 * A ScrollView that passes each scroll position change to any number of registered listeners,
 * after the platform's own handling.
 */
package com.garsavel.yuwenxiezuo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * @ClassName: ObservableScrollView
 * @PackageName:com.garsavel.yuwenxiezuo.widget
 * @Description: 监听scrollview滚动。
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Created in init by every constructor, so add and remove never see null; duplicates are
     * allowed, and remove drops one matching entry.
     */
    private ArrayList<OnScrollChangedListener> mOnScrollChangedListeners;

    public ObservableScrollView(Context context) {
        super(context);
        init();
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mOnScrollChangedListeners = new ArrayList<OnScrollChangedListener>(2);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListeners.add(listener);
    }

    public void removeOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Listeners run in the order they were added and receive the new and old horizontal and
        // vertical offsets. A listener that adds or removes listeners from inside this callback
        // makes the iterator throw ConcurrentModificationException.
        for (OnScrollChangedListener listener : mOnScrollChangedListeners) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt);
    }
}
