/*
 * Fragment that shows one entry of a JSON content set read through JwgtEngine under the base path
 * mPath. jumpYWXZ, jumpXZYS and jumpZWJJ read menu.json and an entry file on a pool thread, then
 * update views on the UI thread and pass the menu list and selected index to the listener's
 * openSettingMenu. jumpRightYWXZ loads a named file on the calling thread. The radio group
 * switches among fields of the entry object cached as syncDisplay's tag, using the checked
 * button's label as the JSON key. mPath and mName are shared by all of these; setPath must run
 * before any load, and jumpZWJJ extends mPath.
 */
package com.garsavel.yuwenxiezuo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garsavel.engine.JwgtEngine;
import com.garsavel.yuwenxiezuo.R;
import com.garsavel.yuwenxiezuo.listener.DrawerLayouyListener;
import com.garsavel.yuwenxiezuo.util.Logger;
import com.garsavel.yuwenxiezuo.util.ThreadPoolUtil;
import com.garsavel.yuwenxiezuo.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    public static final String TAG = "MainFragment";

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    private ScrollView scrollView;

    private TextView syncDisplay;

    /**
     * Radio group whose button labels are read as keys into the entry JSON.
     */
    RadioGroup xzysSype;

    /**
     * radio_line is shown and hidden together with the radio group; no_result is the empty-state
     * view.
     */
    View radio_line;
    View no_result;

    /**
     * Checked whenever the "好词" section is entered.
     */
    private RadioButton haoci;

    private TextView titleText;
    private TextView zishuText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // The view fields are set here, so every jump method that touches views needs onCreateView
        // to have run.
        initView(view);
        return view;
    }

    /**
     * May be null; each call site checks it first.
     */
    private DrawerLayouyListener listener;

    public void setListener(DrawerLayouyListener listener) {
        this.listener = listener;
    }

    public DrawerLayouyListener getListener() {
        return this.listener;
    }

    private void initView(View view) {
        syncDisplay = view.findViewById(R.id.sync_display);
        titleText = view.findViewById(R.id.title);
        zishuText = view.findViewById(R.id.zishu);
        scrollView = view.findViewById(R.id.scroll_content);

        xzysSype = view.findViewById(R.id.xzysSype);
        radio_line = view.findViewById(R.id.radio_line);

        no_result = view.findViewById(R.id.no_result);
        haoci = view.findViewById(R.id.haoci);

        // Calling haoci.setChecked later also reaches onCheckedChanged when the check state
        // changes.
        xzysSype.setOnCheckedChangeListener(this);
    }

    /**
     * Joined directly with file names, e.g. "data/" + "menu.json", so it needs a trailing
     * separator.
     */
    private String mPath;

    /**
     * main fragment params set .
     *
     * @param path json path.
     */
    public void setPath(String path) {
        // Only stored; it is read by the next load.
        this.mPath = path;
    }

    /**
     * Shows the first entry of menu.json with title, text, word count and comment.
     */
    public void jumpYWXZ() {
        if (scrollView != null) {
            // Checked for null because this can be called before onCreateView.
            scrollView.scrollTo(0, 0);
        }
        // File reads run on the pool thread; views are changed only inside the runOnUiThread
        // block.
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                String menuJson = JwgtEngine.getInstance().readJsonString(mPath + "menu.json");
                Logger.getLogger().d("menuJson=" + menuJson);
                if (menuJson == null) {
                    return;
                }
                // menu.json must hold at least one element, or get(0) throws.
                final List<String> menuList = Utils.parseArray(menuJson);
                // Written from the pool thread and read later by jumpRightYWXZ's callers and
                // onCheckedChanged.
                mName = menuList.get(0);
                final String entryJson = JwgtEngine.getInstance().readJsonString(mPath + mName);
                if (entryJson == null) {
                    return;
                }
                String title = "";
                // Left unassigned because both try and catch assign it.
                String dp;
                String zishu = "";
                String content = "";
                try {
                    JSONObject obj = new JSONObject(entryJson);
                    title = obj.optString("标题");
                    content = obj.optString("正文");
                    zishu = obj.optString("字数");
                    // optString returns "" for a missing key. A parse failure leaves the other
                    // three empty from their initial values.
                    dp = obj.optString("点评");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dp = "";
                }
                // Final copies let the anonymous Runnable capture the parsed values.
                final String finalZishu = zishu;
                final String finalTitle = title;
                final String finalDp = dp;
                final String finalContent = content;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(finalZishu)) {
                            zishuText.setVisibility(View.GONE);
                        } else {
                            zishuText.setText(finalZishu + " 字");
                            zishuText.setVisibility(View.VISIBLE);
                        }
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(Html.fromHtml(finalTitle));

                        // With a comment present, it follows the text after a line break, and its
                        // first "【评语】" is wrapped in a blue font tag.
                        if (TextUtils.isEmpty(finalDp)) {
                            syncDisplay.setText(Html.fromHtml(finalContent));
                        } else {
                            syncDisplay.setText(Html.fromHtml(finalContent + "<br/>"
                                    + finalDp.replaceFirst("【评语】",
                                    "<font color=\"#00A2FF\">【评语】</font>")));
                        }

                        if (TextUtils.isEmpty(finalContent)) {
                            no_result.setVisibility(View.VISIBLE);
                        } else {
                            no_result.setVisibility(View.GONE);
                        }

                        // The section radio group is hidden in this full-text mode.
                        xzysSype.setVisibility(View.GONE);
                        radio_line.setVisibility(View.GONE);
                        if (null != listener) {
                            // Index 0 matches the first entry that was just shown.
                            listener.openSettingMenu(menuList, 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the "好词" section of the first entry of menu.json.
     */
    public void jumpXZYS() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }

        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                String menuJson = JwgtEngine.getInstance().readJsonString(mPath + "menu.json");
                if (menuJson == null) {
                    return;
                }
                Logger.getLogger().d("jumpXZYS:" + menuJson);

                final List<String> menuList = Utils.parseArray(menuJson);

                mName = menuList.get(0);

                final String entryJson = JwgtEngine.getInstance().readJsonString(mPath + mName);
                if (entryJson == null) {
                    return;
                }
                String haocid = "";
                try {
                    JSONObject obj = new JSONObject(entryJson);
                    haocid = obj.optString("好词");
                    // Caches the parsed object so onCheckedChanged can switch sections without
                    // re-reading the file.
                    syncDisplay.setTag(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String finalHaocid = haocid;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zishuText.setVisibility(View.GONE);
                        titleText.setVisibility(View.GONE);
                        // Checking the button can fire onCheckedChanged, which renders from the
                        // tag set above; the setText after it then sets the 好词 text.
                        haoci.setChecked(true);
                        syncDisplay.setText(Html.fromHtml(finalHaocid));
                        if (TextUtils.isEmpty(finalHaocid)) {
                            no_result.setVisibility(View.VISIBLE);
                        } else {
                            no_result.setVisibility(View.GONE);
                        }
                        // The section radio group is shown in this mode.
                        xzysSype.setVisibility(View.VISIBLE);
                        radio_line.setVisibility(View.VISIBLE);
                        if (null != listener) {
                            listener.openSettingMenu(menuList, 0);
                        }
                    }
                });
            }
        });

    }

    private String mName;

    /**
     * Shows an entry of the given folder listed in menu.json.
     *
     * @param dirName  文件夹名.
     * @param fileName 文件名.
     */
    public void jumpZWJJ(final String dirName, final String fileName) {
        // Not null-checked, so the view must exist before this call.
        scrollView.scrollTo(0, 0);
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                String menuJson = JwgtEngine.getInstance().readJsonString(mPath + "menu.json");
                if (menuJson == null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            no_result.setVisibility(View.VISIBLE);
                        }
                    });
                    return;
                }
                final List<String> menuList = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(menuJson);
                    // Starts at index 1, skipping the first element. Only items split into exactly
                    // two parts count: ["x","作文/a.json","作文/b.json","其他/c.json"] with dirName "作文"
                    // gives [a.json, b.json].
                    for (int i = 1; i < array.length(); i++) {
                        String dirItem = array.get(i).toString();
                        String[] split = dirItem.split("/");
                        if (null != split && split.length == 2) {
                            if (split[0].equals(dirName)) {
                                menuList.add(split[1]);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty folder shows only no_result and leaves the other views as they were.
                if (menuList.size() == 0) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            no_result.setVisibility(View.VISIBLE);
                        }
                    });
                    return;
                }

                // A null fileName picks the folder's first file; any other name is used even if it
                // is absent from menuList.
                if (fileName == null) {
                    mName = menuList.get(0);
                } else {
                    mName = fileName;
                }
                // mPath is extended for good, so later jumpRightYWXZ and onCheckedChanged calls
                // read inside this folder. A second call appends again, e.g. base + "作文/" becomes
                // base + "作文/作文/".
                mPath = mPath + dirName + "/";
                final String entryJson = JwgtEngine.getInstance().readJsonString(mPath + mName);
                if (entryJson == null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            no_result.setVisibility(View.VISIBLE);
                        }
                    });
                    return;
                }
                String title = "";
                String content = "";
                String zishu = "";
                try {
                    JSONObject obj = new JSONObject(entryJson);
                    title = obj.optString("标题");
                    content = obj.optString("正文");
                    zishu = obj.optString("字数");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String finalZishu = zishu;
                final String finalTitle = title;
                final String finalContent = content;

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(finalZishu)) {
                            zishuText.setVisibility(View.GONE);
                        } else {
                            zishuText.setText(finalZishu + " 字");
                            zishuText.setVisibility(View.VISIBLE);
                        }
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(Html.fromHtml(finalTitle));
                        syncDisplay.setText(Html.fromHtml(finalContent));
                        Logger.getLogger().e("finalContent=" + finalContent);
                        // Text left empty by a failed parse shows no_result, as in jumpYWXZ.
                        if (TextUtils.isEmpty(finalContent)) {
                            no_result.setVisibility(View.VISIBLE);
                        } else {
                            no_result.setVisibility(View.GONE);
                        }
                        if (listener != null) {
                            // indexOf gives -1 when fileName is not in the folder list.
                            listener.openSettingMenu(menuList, menuList.indexOf(mName));
                        }
                        xzysSype.setVisibility(View.GONE);
                        radio_line.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * 主界面刷新显示. Paths containing "写作元素" show the "好词" section, others show title and text.
     *
     * @param fileName menu fileName.
     */
    public void jumpRightYWXZ(String fileName) {
        // Reads the file and touches views on the calling thread, so it has to be called on the UI
        // thread.
        mName = fileName;
        final String entryJson = JwgtEngine.getInstance().readJsonString(mPath + mName);
        if (entryJson == null) {
            return;
        }

        if (!mPath.contains("写作元素")) {
            try {
                JSONObject obj = new JSONObject(entryJson);
                String title = obj.optString("标题");
                String content = obj.optString("正文");
                String zishu = obj.optString("字数");
                String dp = obj.optString("点评");
                if (TextUtils.isEmpty(zishu)) {
                    zishuText.setVisibility(View.GONE);
                } else {
                    zishuText.setText(zishu + " 字");
                    zishuText.setVisibility(View.VISIBLE);
                }
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(Html.fromHtml(title));

                if (TextUtils.isEmpty(dp)) {
                    syncDisplay.setText(Html.fromHtml(content));
                } else {
                    syncDisplay.setText(Html.fromHtml(content + "<br/>"
                            + dp.replaceFirst("【评语】", "<font color=\"#00A2FF\">【评语】</font>")));
                }

                // Only a parse failure shows no_result here; empty text still hides it.
                no_result.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                no_result.setVisibility(View.VISIBLE);
            }
        } else {
            try {
                JSONObject obj = new JSONObject(entryJson);
                String haoci = obj.optString("好词");
                zishuText.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                this.haoci.setChecked(true);
                syncDisplay.setText(Html.fromHtml(haoci));
                no_result.setVisibility(View.GONE);
                // Caches the entry so the radio group switches sections from memory.
                syncDisplay.setTag(obj);
            } catch (JSONException e) {
                e.printStackTrace();
                no_result.setVisibility(View.VISIBLE);
            }
        }
        // Scrolls to the top after the new text is set.
        scrollView.scrollTo(0, 0);
    }

    public static final int HANDLER_SHOW_VIEW = 2;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        scrollView.scrollTo(0, 0);
        // Uses the cached entry if present and otherwise re-reads mPath + mName.
        JSONObject obj = (JSONObject) syncDisplay.getTag();
        if (obj == null) {
            String entryJson = JwgtEngine.getInstance().readJsonString(mPath + mName);
            try {
                obj = new JSONObject(entryJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj != null) {
            // The checked button's label is used as the JSON key; a label "好词" shows
            // obj.optString("好词"). A missing key shows empty text while no_result stays hidden.
            RadioButton checkedButton = group.findViewById(checkedId);
            String type = checkedButton.getText().toString();
            String content = obj.optString(type);
            zishuText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            syncDisplay.setText(Html.fromHtml(content));

            no_result.setVisibility(View.GONE);
        } else {
            no_result.setVisibility(View.VISIBLE);
        }
    }
}
