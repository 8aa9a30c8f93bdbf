/*
 * Two-level list adapter: group names sit in parlist and the child names of group i sit in
 * chdlist.get(i), so the two lists are matched by index. Rows are recycled through holder objects
 * kept as view tags. Group rows paint checkedGroup blue and show their arrow image only while the
 * static MainActivity.isSanJiao is true. Child rows paint checkedChild blue and show a marker
 * image. Callers change the selection with setCheckGroup and setCheckChild, which take effect when
 * rows are next bound.
 */
package com.garsavel.yuwenxiezuo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavel.yuwenxiezuo.MainActivity;
import com.garsavel.yuwenxiezuo.R;

import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
    Context context;

    List<String> parlist;

    List<List<String>> chdlist;

    /**
     * Leaves context and both lists null; both count methods then return 0.
     */
    public ExpandableListViewAdapter() {
    }

    public ExpandableListViewAdapter(Context context, List<String> parlist, List<List<String>> chdlist) {
        this.context = context;
        this.parlist = parlist;
        this.chdlist = chdlist;
    }

    @Override
    public int getGroupCount() {
        // A null or empty parlist gives 0 groups.
        return parlist != null && parlist.size() > 0 ? parlist.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty chdlist gives 0. Otherwise chdlist needs an entry at groupPosition or
        // get throws; the inner test returns the size either way.
        return chdlist != null && chdlist.size() > 0 ? (chdlist.get(groupPosition).size() > 0 ? chdlist.get(groupPosition).size() : 0) : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parlist.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return chdlist.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which hasStableIds reports by returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParViewHolder holder;
        // Inflate and cache the holder only for a new row; a recycled row gets its holder back
        // from the tag.
        if (null == convertView) {
            holder = new ParViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
            holder.textView = convertView.findViewById(R.id.item_text);
            holder.listImg = convertView.findViewById(R.id.listImg);
            convertView.setTag(holder);
        } else {
            holder = (ParViewHolder) convertView.getTag();
        }
        // checkedGroup starts at 0, so the first group is highlighted until setCheckGroup is
        // called.
        if (checkedGroup == groupPosition) {
            holder.textView.setTextColor(Color.parseColor("#01B9FF"));
        } else {
            holder.textView.setTextColor(Color.parseColor("#222222"));
        }


        String groupName = parlist.get(groupPosition);
        groupName = groupName.replace(".txt", "");
        holder.textView.setText(groupName);
        Log.e("sanjiao", MainActivity.isSanJiao+"三角");
        // The static flag is read at bind time, so a change shows only on rows bound afterwards.
        if (MainActivity.isSanJiao) {
            holder.listImg.setVisibility(View.VISIBLE);
        } else {
            holder.listImg.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Both selection indexes default to 0.
     */
    private int checkedChild;

    private int checkedGroup;

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChdViewHoider holder;
        if (null == convertView) {
            holder = new ChdViewHoider();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_child, parent, false);
            holder.textView = convertView.findViewById(R.id.item_text);
            holder.listChildImg = convertView.findViewById(R.id.list_child_img);

            convertView.setTag(holder);
        } else {
            holder = (ChdViewHoider) convertView.getTag();
        }
        // Only childPosition is compared, so with checkedChild 2 the third child of every expanded
        // group is highlighted. Both branches set colour and visibility because a recycled row
        // keeps the previous row's state.
        if (checkedChild == childPosition) {
            holder.textView.setTextColor(Color.parseColor("#01B9FF"));
            holder.listChildImg.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setTextColor(Color.parseColor("#222222"));
            holder.listChildImg.setVisibility(View.INVISIBLE);
        }
        String childName = chdlist.get(groupPosition).get(childPosition);
        childName = childName.replace(".txt", "");
        holder.textView.setText(childName);
        return convertView;
    }

    public void setCheckGroup(int group) {
        this.checkedGroup = group;
    }

    public void setCheckChild(int child) {
        this.checkedChild = child;
    }

    class ParViewHolder {
        TextView textView;

        ImageView listImg;
    }

    class ChdViewHoider {
        TextView textView;

        ImageView listChildImg;
    }
}
