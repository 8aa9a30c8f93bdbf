/*
 * A title view that drops down a list of choices in a PopupWindow. On each tap the Click callback
 * decides whether the list may open, and it is told the chosen position. Choosing an item updates
 * the title and, when setData was given needSearch, also runs the Search callback. Items are maps
 * whose "item" entry is shown.
 */
package com.garsavel.yuwenxiezuo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garsavel.yuwenxiezuo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PullDownMenu extends LinearLayout {
	/**
	 * Replaced, not copied, by setData; each opened popup builds its adapter over the list held at
	 * that moment.
	 */
	private List<HashMap<String, String>> hashMaps;
	private TextView tvPullDown;
	private String topTitle;
	private PopupWindow popupWindow;
	private Search mSearch;
	private Click mClick;
	private SimpleAdapter simpleAdapter;
	private View viewList;
	private ListView listView;
	private boolean needSearch;

	public PullDownMenu(Context context) {
		super(context);
		init();
	}

	public PullDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public PullDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.pull_down_menu_layout, null);
		addView(view, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tvPullDown = findViewById(R.id.tvPullDown);
		hashMaps = new ArrayList<HashMap<String, String>>();
		tvPullDown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click();
			}
		});
	}

	public void setDrawNull() {
		tvPullDown.setCompoundDrawables(null, null, null, null);
	}

	private void click() {
		// Without a Click callback, taps do nothing. Its boolean onClick runs on every tap, even
		// when the tap only closes an open list, but its result is checked only when opening.
		if (mClick != null) {
			boolean b = mClick.onClick();
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				if (b) {
					viewList = LayoutInflater.from(getContext()).inflate(
							R.layout.pop_menulist, null);
					listView = viewList.findViewById(R.id.menulist);
					// A new adapter is made on every opening, and it shows each map's "item" value
					// in the menuitem view.
					simpleAdapter = new SimpleAdapter(getContext(), hashMaps,
							R.layout.pop_menuitem, new String[] { "item" },
							new int[] { R.id.menuitem });
					listView.setAdapter(simpleAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The whole map is stored as the title view's tag, while this view's
							// getTag returns only the item text.
							HashMap<String, String> map = hashMaps.get(position);
							String item = map.get("item");
							tvPullDown.setText(item);
							tvPullDown.setTag(map);
							topTitle = item;
							if (popupWindow != null && popupWindow.isShowing())
								popupWindow.dismiss();
							if (mClick != null)
								mClick.onClick(position);
							if (mSearch != null && needSearch)
								mSearch.search();
						}
					});

					// The popup matches the title view's width and wraps its height; a transparent
					// background together with outside touch lets a tap elsewhere close it.
					popupWindow = new PopupWindow(viewList, tvPullDown
							.getWidth(), LayoutParams.WRAP_CONTENT);

					ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
					popupWindow.setBackgroundDrawable(dw);
					popupWindow.update();
					popupWindow
							.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
					popupWindow.setTouchable(true);
					popupWindow.setOutsideTouchable(true);
					popupWindow.setFocusable(true);
					tvPullDown.getBottom();
					popupWindow.showAsDropDown(tvPullDown, 0, 0);
					popupWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// A touch outside the list dismisses it and is consumed; other touches
							// pass on to the list.
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popupWindow.dismiss();
								return true;
							}
							return false;
						}
					});
				}
			}
		}
	}

	public TextView getPullDown() {
		return tvPullDown;
	}

	public void setSearchListen(Search mSearch) {
		this.mSearch = mSearch;
	}

	/**
	 * Overrides View.getTag to return the title text instead of any tag object set on this view.
	 */
	@Override
	public String getTag() {
		return topTitle;
	}

	public void setTitle(String topTitle) {
		this.topTitle = topTitle;
		tvPullDown.setText(this.topTitle);
	}

	public void setData(String title, List<HashMap<String, String>> hashMaps,
			boolean needSearch) {
		// Takes effect on the next opening; a popup already built keeps its adapter over the
		// previous list.
		this.hashMaps = hashMaps;
		this.topTitle = title;
		this.needSearch = needSearch;
		tvPullDown.setText(topTitle);
	}

	public void notifyAdapter() {
		// Only the adapter of the last opened list is refreshed, and nothing happens before the
		// first opening.
		if (simpleAdapter != null) {
			simpleAdapter.notifyDataSetChanged();
		}
	}

	public interface Search {
		public void search();
	}

	public void setEms(int ems) {
		tvPullDown.setEms(ems);
	}

	public interface Click {
		public void onClick(int position);

		public boolean onClick();
	}

	public void setClick(Click click) {
		this.mClick = click;
	}
}
