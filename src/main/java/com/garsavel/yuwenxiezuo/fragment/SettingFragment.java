/*
 * Drives a right-side expandable menu. setListData copies the group titles into patList and, for
 * the 作文集锦 type, fills the children of the last clicked group; the ExpandableListViewAdapter shows
 * both lists. Group clicks pass the group title to the RightItemMenuListener, child clicks pass
 * the child name prefixed with "childGroup_", and both update the adapter's check marks. setChoose
 * replays a group click and then selects a child by title. Only one group stays expanded at a
 * time. setChoose and the refill branch of setListData use menulist, so onCreateView must have run
 * first.
 */
package com.garsavel.yuwenxiezuo.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garsavel.yuwenxiezuo.MainActivity;
import com.garsavel.yuwenxiezuo.R;
import com.garsavel.yuwenxiezuo.adapter.ExpandableListViewAdapter;
import com.garsavel.yuwenxiezuo.listener.RightItemMenuListener;
import com.garsavel.yuwenxiezuo.listener.RightMenuListener;
import com.garsavel.yuwenxiezuo.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment {
    public static final String TAG = "SettingFragment";
    private static final int HANDLER_DELAY_KEY = 1;
    /**
     * Holds the caller's list by reference; setListData copies its contents into patList, which is
     * what the expandable adapter reads.
     */
    List<String> mList;//菜单的数据
    MenuAdapter menuAdapter;
    ExpandableListViewAdapter expandableMenuAdapter;
    private View rootView;
    private RightMenuListener listener;
    private boolean isOpenProtectEyeMode;
    /**
     * Index of the collapsed group last clicked with a non-empty title, starting at 0; the refill
     * branch of setListData puts new children under this index.
     */
    private int mClickIndex;
    /**
     * Row highlighted by MenuAdapter; setListData and group clicks set it.
     */
    private int checked;

    ExpandableListView menulist;
    /**
     * Child names per group, index-aligned with patList; the adapter was built on this same list,
     * so it is changed in place and never reassigned.
     */
    List<List<String>> mChildList = new ArrayList<>();
    List<String> patList = new ArrayList<>();
    RightItemMenuListener mOnItemClickListener;
    private FragmentManager manager;

    public SettingFragment() {
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = getChildFragmentManager();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_right, container, false);
        initView(rootView);
        return rootView;
    }

    public void setListener(RightMenuListener listener) {
        this.listener = listener;
    }

    public RightMenuListener getListener() {
        return listener;
    }

    /**
     * Simulates a click on the group header at its flat position, so the group click listener
     * runs. After 300 ms it looks up the child named title + ".txt" in mChildList as it stands at
     * that moment, then reports, checks and scrolls to that child.
     */
    public void setChoose(final int position, final String title) {
        menulist.performItemClick(rootView,menulist.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(position)),R.id.item_group_desc);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<String>  list=mChildList.get(position);
                String tx=title+".txt";
                for (int i = 0; i < list.size(); i++) {
                    Log.e("222",list.get(i)+"=="+tx+",-"+list.get(i).equals(tx));
                    // Stored names carry the suffix, so title "Spring" matches only "Spring.txt";
                    // every equal entry is handled, not just the first.
                    if(list.get(i).equals(tx)){
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.onItemClick("childGroup_"+mChildList.get(position).get(i));
                            expandableMenuAdapter.setCheckChild(i);
                            scroll(position,i);
                            expandableMenuAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }, 300);


    }

    /**
     * 滚动到指定分组下的子项
     */
    public void scroll(int group,int child){
        // Builds the flat list position. Example: group=2, child=1, group 0 collapsed and group 1
        // expanded with 3 children gives total 1, then 5, then 6 after the header row, so the
        // scroll target is 7.
        int total=0;
        for (int i = 0; i < group; i++) {
            total++;
            if (menulist.isGroupExpanded(i)) {
                total+=menulist.getExpandableListAdapter().getChildrenCount(i);
            }
        }
        // Adds the target group's own header row, so total is the flat position of its first
        // child.
        total++;
        menulist.smoothScrollToPosition(total+child);
    }


    private void initView(View v) {
        isOpenProtectEyeMode = SharedPreferencesUtils.getInstance(getContext()).isOpenEyeMode();

        menulist = v.findViewById(R.id.menulist);
        expandableMenuAdapter = new ExpandableListViewAdapter(getContext(), patList, mChildList);
        menulist.setAdapter(expandableMenuAdapter);
        //父分组点击监听事件
        menulist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {//父item点击响应
                // Only a collapsed header selects its group; clicking an expanded header skips
                // straight to the return value.
                if (!menulist.isGroupExpanded(groupPosition)) {
                    if (!TextUtils.isEmpty((String) expandableMenuAdapter.getGroup(groupPosition))) {
                        mClickIndex = groupPosition;
                        if (mOnItemClickListener != null) {
                            checked = groupPosition;
                            mOnItemClickListener.onItemClick(patList.get(groupPosition));
                            expandableMenuAdapter.setCheckGroup(groupPosition);
                            expandableMenuAdapter.notifyDataSetChanged();
                        }
                    }
                    // Opening a group resets the child check mark to the first child.
                    if (mChildList != null && mChildList.size() > 0) {
                        if(expandableMenuAdapter!=null){
                            expandableMenuAdapter.setCheckChild(0);
                            expandableMenuAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Returning true consumes the click, so ExpandableListView does not expand or
                // collapse the group itself; false lets the default toggle run.
                return !MainActivity.isSanJiao;
            }
        });
        //子项点击监听
        menulist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                if (mOnItemClickListener != null) {
                    // Consumes every child click; the prefix marks child names apart from group
                    // titles for the listener.
                    mOnItemClickListener.onItemClick("childGroup_"+mChildList.get(groupPosition).get(childPosition));
                    expandableMenuAdapter.setCheckChild(childPosition);
                    expandableMenuAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        //menulist展开时候
        menulist.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                Log.e("---", "zhan:" + groupPosition);
                int count = menulist.getExpandableListAdapter().getGroupCount();
                //展开一个就收起其他分组
                for (int i = 0; i < count; i++) {
                    if (i != groupPosition) {
                        menulist.collapseGroup(i);
                    }
                }
            }
        });
        //menulist合起的时候
        menulist.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                Log.e("---", "shou:" + groupPosition);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setmOnItemClickListener(RightItemMenuListener l) {
        this.mOnItemClickListener = l;
    }

    /**
     * Replaces the group titles and stores checked. type must be non-null; any type other than
     * 作文集锦 leaves mChildList untouched.
     */
    public void setListData(List<String> list, List<String> item, int checked, String type) {
        this.mList = list;
        this.checked = checked;
        patList.clear();
        patList.addAll(mList);
        if(type.equals("作文集锦")){
            // On the first 作文集锦 call the list is empty, so it only gets seven empty child lists
            // for group indexes 0 to 6; item is ignored on that call.
            if(mChildList!=null&&mChildList.size()<=0) {
                mChildList.add(new ArrayList<>());
                mChildList.add(new ArrayList<>());
                mChildList.add(new ArrayList<>());
                mChildList.add(new ArrayList<>());
                mChildList.add(new ArrayList<>());
                mChildList.add(new ArrayList<>());
                mChildList.add(new ArrayList<>());
            }else{
                // Later calls put item under the last clicked group and expand it with animation,
                // which collapses the others through the expand listener.
                mChildList.get(mClickIndex).clear();
                mChildList.get(mClickIndex).addAll(item);
                menulist.expandGroup(mClickIndex, true);
            }
        }

        if (expandableMenuAdapter != null) {
            expandableMenuAdapter.notifyDataSetChanged();
        }
    }

    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold holder;
            View view;
            if (convertView == null) {
                holder = new ViewHold();
                view = LayoutInflater.from(mActivity).inflate(R.layout.list_item, parent, false);
                holder.textView = view.findViewById(R.id.item_text);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHold) view.getTag();
            }
            // The checked row is drawn in blue and all others in dark grey.
            if (checked == position) {
                holder.textView.setTextColor(Color.parseColor("#01B9FF"));
            } else {
                holder.textView.setTextColor(Color.parseColor("#222222"));

            }
            // Strips ".txt" for display, so "Spring.txt" shows as "Spring".
            holder.textView.setText(mList.get(position).replace(".txt",""));
            return view;
        }

        class ViewHold {
            TextView textView;
        }
    }
}
