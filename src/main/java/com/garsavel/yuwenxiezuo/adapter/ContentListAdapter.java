/*
 * Backs a single-level list of file-name strings, showing each name with ".txt" removed and
 * painting the row at checkedId orange while every other row is black. setList supplies the list
 * and caches its size, setCheckedId moves the highlight, and getCheckedItem returns the string at
 * the highlighted index.
 */
package com.garsavel.yuwenxiezuo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsavel.yuwenxiezuo.R;

import java.util.List;

public class ContentListAdapter extends BaseAdapter {
    /**
     * 没鼠标选中就是一开始显示的列表首项.
     */
    private int checkedId = 0;

    private List<String> mList;

    private Activity context;

    /**
     * Cached by setList and 0 until then, so getCount ignores later size changes to the same list
     * until setList is called again.
     */
    private int count;

    public ContentListAdapter(Activity context) {
        this.context = context;
    }

    public List<String> getmList() {
        return mList;
    }

    public void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
    }

    public void setList(List<String> list) {
        this.mList = list;
        // A null list throws NullPointerException here.
        count = mList.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (mList == null) {
            return null;
        }
        return mList.get(position);
    }

    public Object getCheckedItem() {
        if (mList == null) {
            return null;
        }
        // checkedId must lie inside the list; the default 0 fails on an empty list with
        // IndexOutOfBoundsException.
        return mList.get(checkedId);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so the holder is only
        // a local wrapper.
        convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
        ViewHold holder = new ViewHold();
        holder.unitName = convertView.findViewById(R.id.item_text);
        String title = mList.get(position);
        // Every ".txt" occurrence is removed, e.g. "春天.txt" becomes "春天".
        title = title.replace(".txt", "");
        holder.unitName.setText(title);

        if (position == checkedId) {
            holder.unitName.setTextColor(Color.parseColor("#FF6C00"));
        } else {
            holder.unitName.setTextColor(Color.parseColor("#000000"));
            holder.unitName.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHold {

        TextView unitName;

    }

}
