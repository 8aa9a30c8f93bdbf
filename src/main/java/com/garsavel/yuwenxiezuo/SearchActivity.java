/*
 * Search screen over one essay collection. onCreate reads the keywords and a folder path from the
 * intent, loads path + contents.txt through JwgtEngine, and turns each JSON entry into a YWXZBean
 * kept in mList. searchWord filters mList against the keyWords field and hands the matches to
 * SearchAdapter. It then switches between the list with a count line and the no-result view. The
 * text field, the keyboard search action and the search button all set keyWords before calling
 * searchWord, and tapping a result opens YWXZActivity with the entry's title and its category as
 * the path.
 */
package com.garsavel.yuwenxiezuo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.engine.platsign.PlatSignatureWrapper;
import com.garsavel.engine.JwgtEngine;
import com.garsavel.yuwenxiezuo.adapter.SearchAdapter;
import com.garsavel.yuwenxiezuo.model.YWXZBean;
import com.garsavel.yuwenxiezuo.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity {
    JSONObject jsonObject;
    PlatSignatureWrapper platSignatureWrapper;
    private TextView result;
    private String path;
    private ListView leftListView;
    private View noResult;
    private List<YWXZBean> mList;
    private View del;
    EditText searchEdit;
    String keyWords;
    private Button searchButton;
    private SearchAdapter searchAdapter;
    private InputMethodManager mInputMethodManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        // The list must exist before any search runs. onCreate calls searchWord itself, and the
        // click posted in initView runs only after onCreate returns, so creating the list here is
        // in time.
        mList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent!=null)
        {
            path = intent.getStringExtra("path");
            keyWords = intent.getStringExtra("keyWords");
            // The path arrives with a trailing slash, so 小学作文/作文锦集/ reads the file
            // 小学作文/作文锦集/contents.txt.
            String contents = JwgtEngine.getInstance().readJsonString(path+"contents.txt");
            Logger.getLogger().e(path+":"+contents);
            // Without data the screen closes at once, skipping the flag and verification steps
            // below.
            if (contents== null)
            {
                Toast.makeText(this, "数据加载失败,请重试", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            try {
                jsonObject = new JSONObject(contents);
                Iterator<String> key = jsonObject.keys();
                while (key.hasNext()) {
                    // Each top-level key maps to one entry object, and only the values are used.
                    // optString gives an empty string for any missing field.
                    String name = key.next();
                    JSONObject data = (JSONObject) jsonObject.get(name);
                    YWXZBean bean = new YWXZBean();
                    bean.setTitle(data.optString("标题"));
                    bean.setContent(data.optString("摘要"));
                    bean.setPath(data.optString("类别"));
                    // The word count is shown with a suffix, so 600 becomes 600字 and a missing
                    // count becomes just 字.
                    bean.setCount(data.optString("字数")+"字");
                    mList.add(bean);
                }
            } catch (JSONException e) {
                // A malformed document stops parsing at that point; entries already added stay
                // searchable.
                e.printStackTrace();
            }
            // Setting the text fires the watcher, which shows the clear button and moves the
            // cursor to the end.
            searchEdit.setText(keyWords);
            searchWord();
        }
        // Set whenever the screen did not close for missing data.
        MainActivity.isSanJiao = true;
        platSignatureWrapper = new PlatSignatureWrapper(this);
        // The callback only logs; neither outcome changes what this screen shows.
        platSignatureWrapper.start(new PlatSignatureWrapper.OnVerify() {
            @Override
            public void onError(boolean error) {
                Log.e("zzj", "onError=" + error);
                if (error)
                {
                    return;
                }
            }
        });
    }

    private void initView() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        leftListView = findViewById(R.id.left_lv);

        searchEdit = findViewById(R.id.search_edit);
        noResult = findViewById(R.id.no_result);
        result = findViewById(R.id.result);
        del = findViewById(R.id.del);
        searchButton = findViewById(R.id.search_button);

        searchAdapter = new SearchAdapter(this);
        leftListView.setAdapter(searchAdapter);
        leftListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YWXZBean bean = (YWXZBean) searchAdapter.getItem(position);
                Intent intent = new Intent(SearchActivity.this, YWXZActivity.class);
                intent.putExtra("title",bean.getTitle());
                // Only a result with a category opens the reader, which needs it as its path.
                if (!TextUtils.isEmpty(bean.getPath())) {
                    intent.putExtra("path",bean.getPath());
                    startActivity(intent);
                }
                Log.e("zzj","title1="+bean.getTitle()+",path1="+bean.getPath());
            }
        });



        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change, gained or lost, hides the no-result view until the next empty
                // search shows it again.
                noResult.setVisibility(View.GONE);
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focusability is restored here because the search button turns it off. After that
                // the keyboard is forced open.
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                searchEdit.findFocus();
                mInputMethodManager.showSoftInput(searchEdit,InputMethodManager.SHOW_FORCED);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("zzj","onTextChanged="+s + ",count="+count);
                if (s != null && s.toString().length()>0)
                {
                    del.setVisibility(View.VISIBLE);
                    // Keeps the cursor after the last character, including when the text is set in
                    // code.
                    searchEdit.setSelection(s.toString().length());
                }else{
                    del.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    InputMethodManager inputMethodManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The field is read into keyWords first because searchWord searches that
                    // field, not the view.
                    keyWords = searchEdit.getText().toString();
                    searchWord();
                    return true;
                }
                return false;
            }
        });

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning focusability off drops focus from the field along with hiding the
                // keyboard. Tapping the field restores it.
                searchEdit.setFocusable(false);
                hide();

                keyWords = searchEdit.getText().toString();
                searchWord();
            }
        });
        //界面就绪后自动执行一次搜索
        searchButton.post(new Runnable() {
            @Override
            public void run() {
                // When this runs, onCreate has already put the intent's keywords in the field. The
                // click therefore repeats that search, and it also clears focus and hides the
                // keyboard.
                searchButton.performClick();
            }
        });
    }

    public void Exit(View view) {
        hide();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hides the keyboard on every teardown, not only when leaving through Exit.
        hide();
    }

    private void searchWord() {
        // A blank or whitespace-only query returns early and leaves the previous results on
        // screen.
        if (TextUtils.isEmpty(keyWords.trim())) {
            return;
        }
        Log.e("zzj","size="+mList.size());
        List<YWXZBean> list = new ArrayList<>();
        for (int i=0;i<mList.size();i++)
        {
            YWXZBean bean = mList.get(i);
            // Case-sensitive substring match on title or summary; for example, 春天 matches a title
            // 春天的故事. Trimming applies only to the emptiness check, so a query with a leading space
            // must match that space too.
            if (bean.getTitle().contains(keyWords) || bean.getContent().contains(keyWords))
            {
                list.add(bean);
            }
        }
        if (list.size() >0) {
                searchAdapter.setList(list, keyWords,path);
            searchAdapter.notifyDataSetChanged();
            leftListView.setVisibility(View.VISIBLE);
            result.setVisibility(View.VISIBLE);
            noResult.setVisibility(View.GONE);
            // The count line is the result string resource formatted with the number of matches,
            // such as 3.
            result.setText(getString(R.string.result,list.size()));
        } else {
            leftListView.setVisibility(View.GONE);
            result.setVisibility(View.GONE);
            noResult.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        // The hide request is made only while the input method is active.
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }
}
