/*
 * Displays search hits, one YWXZBean per row, as a title wrapped in 《》, a path, a count and a
 * content excerpt. Every occurrence of the search key in the title and content is wrapped in an
 * orange font tag and rendered through Html.fromHtml. setList replaces the list, key and fallback
 * path together. When a bean has no path of its own, the row shows the adapter-wide path.
 */
package com.garsavel.yuwenxiezuo.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsavel.yuwenxiezuo.R;
import com.garsavel.yuwenxiezuo.model.YWXZBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName SearchAdapter
 * @Discription 搜索结果的适配器.
 */
public class SearchAdapter extends BaseAdapter {
    private List<YWXZBean> mList;

    private String mKey;

    private String mPath;

    private Activity context;

    /**
     * Stores the references only and sends no change notification; a null list makes getCount
     * throw.
     */
    public void setList(List<YWXZBean> mList, String key, String path) {
        this.mList = mList;
        this.mKey = key;
        this.mPath = path;
    }

    public SearchAdapter(Activity context) {
        this.context = context;
        // Starts empty so getCount returns 0 before setList.
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold holder;
        // Inflate and look up the four views only for a new row; recycled rows reuse the holder
        // from their tag.
        if (null == convertView) {
            holder = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false);
            holder.titleView = convertView.findViewById(R.id.item_title);
            holder.pathView = convertView.findViewById(R.id.item_path);
            holder.contentView = convertView.findViewById(R.id.item_content);
            holder.countView = convertView.findViewById(R.id.item_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }

        YWXZBean ywxzBean = mList.get(position);

        // With key "春" and title "春天" the markup becomes "《<font color=\"#FFB400\">春</font>天》".
        // mKey must be non-null or replace throws.
        holder.titleView.setText(Html.fromHtml(("《" + ywxzBean.getTitle() + "》").replace(mKey, "<font color=\"#FFB400\">" + mKey + "</font>")));
        // Null or empty bean path falls back to mPath.
        if (!TextUtils.isEmpty(ywxzBean.getPath())) {
            holder.pathView.setText(ywxzBean.getPath());
        } else {
            holder.pathView.setText(mPath);
        }
        holder.countView.setText(ywxzBean.getCount());
        // The bean's content must be non-null for replace.
        holder.contentView.setText(Html.fromHtml(ywxzBean.getContent().replace(mKey, "<font color=\"#FFB400\">" + mKey + "</font>")));

        Log.e("YWXZ", ywxzBean.toString());

        return convertView;
    }

    class ViewHold {
        TextView titleView;

        TextView pathView;

        TextView countView;

        TextView contentView;
    }
}
