/*
 * Opens a writing-content data file and drives two fragments from the launch intent: a left menu
 * list (SettingFragment) and a right content pane (MainFragment). Startup runs in three steps: a
 * PlatSignatureWrapper check, then a storage-permission check through
 * YWXZActivityPermissionsDispatcher, then onCreateAction, which opens the file through the
 * JwgtEngine singleton. If neither storage location opens, it starts a download service instead
 * and closes. The intent is split into grade, subject and group, which set mPath and pick which
 * MainFragment screen to show. Later menu clicks and onNewIntent reuse the same fields, so they
 * depend on onCreateAction having set mGrade and mSubject first.
 */
package com.garsavel.yuwenxiezuo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welsara.engine.platsign.PlatSignatureWrapper;
import com.garsavel.engine.JwgtEngine;
import com.garsavel.yuwenxiezuo.fragment.MainFragment;
import com.garsavel.yuwenxiezuo.fragment.SettingFragment;
import com.garsavel.yuwenxiezuo.listener.DrawerLayouyListener;
import com.garsavel.yuwenxiezuo.listener.RightItemMenuListener;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation pairs this class with YWXZActivityPermissionsDispatcher, which calls
 * onCreateAction, onPermissionDenied or onPermissionNeverAskAgain by the permission result.
 */
@RuntimePermissions
public class YWXZActivity extends AppCompatActivity implements DrawerLayouyListener, RightItemMenuListener {
    /**
     * Raw "StartArgs" extra in the form grade-subject[-group], kept from the launch intent.
     */
    private String startArgs;
    PlatSignatureWrapper platSignatureWrapper;

    private FragmentManager fragmentManager;

    MainFragment mainFragment;

    SettingFragment settingFragment;

    TextView title;

    /**
     * Subject segment of the intent; openSettingMenu and onItemClick compare it without a null
     * check, so onCreateAction must have set it first.
     */
    String mSubject;
    String mGrade;
    /**
     * Content root passed to MainFragment, built as grade + "作文/" + subject + "/".
     */
    String mPath;
    /**
     * Group names for the left menu, filled by openSettingMenu and scanned by the delayed
     * selection in onCreateAction.
     */
    List<String> listGroup;
    /**
     * Index of the group to highlight; it keeps its previous value, starting at 0, when no group
     * name matches.
     */
    int choosePosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        listGroup = new ArrayList<>();
        initView();
        platSignatureWrapper = new PlatSignatureWrapper(this);
        // Nothing past initView runs until this callback fires, so the engine and title stay unset
        // until verification reports back.
        platSignatureWrapper.start(
                new PlatSignatureWrapper.OnVerify() {
                    @Override
                    public void onError(boolean s) {
                        Log.e("zzj", "onError=" + s);
                        // True moves on to the permission step; false shows a dialog whose button
                        // finishes the activity.
                        if (s) {
                            YWXZActivityPermissionsDispatcher.onCreateActionWithPermissionCheck(YWXZActivity.this);
                        } else {
                            PlatSignatureWrapper.showDialog(YWXZActivity.this, "提示", "系统未注册授权，请注册正版软件", "确定", new Runnable() {
                                @Override
                                public void run() {
                                    YWXZActivity.this.finish();
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * Both fragments are attached here, before any data is loaded, so onCreateAction and
     * onNewIntent can call into them later.
     */
    private void initView() {
        fragmentManager = getSupportFragmentManager();

        title = findViewById(R.id.title);

        mainFragment = MainFragment.newInstance();
        settingFragment = SettingFragment.newInstance();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.left_fragment, settingFragment, "leftListFragment");
        transaction.add(R.id.right_fragment, mainFragment, "rightListFragment");
        transaction.commit();

        // The activity listens to both fragments: MainFragment calls openSettingMenu and
        // SettingFragment calls onItemClick.
        mainFragment.setListener(this);
        settingFragment.setmOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onMenu(View v) {
    }

    public void Exit(View v) {
        YWXZActivity.this.finish();
    }

    @Override
    public void openSettingMenu(List<String> data, int index) {
        if (mSubject.equals("作文锦集")) {
            if (listGroup.size() > 0) {
                listGroup.clear();
            }
            if (!"高中".equals(mGrade)) {
                listGroup.add("写事作文");
            }
            listGroup.add("写人作文");
            listGroup.add("写景作文");
            listGroup.add("应用文");
            listGroup.add("状物作文");
            if ("小学".equals(mGrade)) {
                listGroup.add("童话寓言");
            }
            listGroup.add("议论文");
            settingFragment.setListData(listGroup, data, index, "作文集锦");
        } else {
            // Other subjects pass the caller's data first and listGroup second, with an empty
            // title.
            settingFragment.setListData(data, listGroup, index, "");
        }


    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher maps this result to onCreateAction, the denied handler or the
        // never-ask-again handler.
        YWXZActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission(
            {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCreateAction() {
        // The engine is a shared singleton, so close is called before open.
        JwgtEngine.getInstance().close();
        boolean open = JwgtEngine.getInstance()
                .open(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ansystem/固化数据/语文写作.JWG");
        if (!open) {
            // fall back to the OEM partition copy of the data file
            open = JwgtEngine.getInstance()
                    .open("/mnt/oem/ansystem/固化数据/语文写作.JWG");
        }
        // If startService throws, the exception is only printed and the activity still closes.
        if (!open) {
            // data file missing: hand over to the download service and close
            Intent it = new Intent();
            it.putExtra("type", "guhua");
            it.putExtra("title", "语文写作");
            it.putExtra("bookName", "语文写作.JWG");
            try {
                it.setClassName("com.garsavel.mskt.video", "com.garsavel.mskt.video.DownloadService");
                startService(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            return;
        }

        // There are two launch forms: a "StartArgs" string, or a "title" plus a slash-separated
        // "path".
        Intent intent = getIntent();
        if (intent != null) {
            startArgs = intent.getStringExtra("StartArgs");
            if (!TextUtils.isEmpty(startArgs)) {
                // For example, "小学-作文锦集" gives mGrade "小学", mSubject "作文锦集" and mPath
                // "小学作文/作文锦集/".
                String[] split = startArgs.split("-");

                mGrade = split[0];
                mSubject = split[1];

                mPath = mGrade + "作文/" + mSubject + "/";
                mainFragment.setPath(mPath);
                if ("写作指导".equals(mSubject) || "作文点评".equals(mSubject)) {
                    mainFragment.jumpYWXZ();
                    title.setText(mSubject);
                } else if ("写作元素".equals(mSubject)) {
                    mainFragment.jumpXZYS();
                    title.setText(mSubject);
                } else {
                    title.setText(mSubject);
                    // The default group matches the menu order in openSettingMenu, whose 高中 list
                    // starts with 写人作文 because 写事作文 is left out.
                    if ("高中".equals(mGrade)) {
                        mainFragment.jumpZWJJ("写人作文", null);
                    } else {
                        mainFragment.jumpZWJJ("写事作文", null);
                    }
                }
            } else {
                String essayTitle = intent.getStringExtra("title");
                String path = intent.getStringExtra("path");
                // For example, "初中/作文锦集/写景作文" gives grade, subject and group from segments 0 to 2,
                // and essayTitle + ".txt" names the essay file to open.
                String[] split = path.split("/");
                mGrade = split[0];
                mSubject = split[1];
                mPath = mGrade + "作文/" + mSubject + "/";
                title.setText(mSubject + "-" + split[2]);
                mainFragment.setPath(mPath);
                mainFragment.jumpZWJJ(split[2], essayTitle + ".txt");
                // Taken as the last segment, this equals split[2] when the path has exactly three
                // parts.
                final String groupName = split[split.length - 1];
                // select the matching group once the menu list has been filled
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < listGroup.size(); i++) {
                            Log.e("path1--", listGroup.get(i));
                            if (groupName.equals(listGroup.get(i))) {
                                // There is no break, so with duplicate names the last match wins.
                                choosePosition = i;
                            }
                        }
                        Log.e("path2--", groupName + "--" + choosePosition);
                        settingFragment.setChoose(choosePosition, essayTitle);
                    }
                }, 500L);
            }
        }
        Log.e("zzj", mPath + " is open=" + open);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // This path reuses the already-open engine and fragments; it does not reopen the file and
        // does not highlight a menu entry.
        super.onNewIntent(intent);
        if (intent != null) {
            String newArgs = intent.getStringExtra("StartArgs");
            if (!TextUtils.isEmpty(newArgs)) {
                String[] split = newArgs.split("-");

                mGrade = split[0];
                mSubject = split[1];

                mPath = mGrade + "作文/" + mSubject + "/";
                mainFragment.setPath(mPath);
                if ("写作指导".equals(mSubject) || "作文点评".equals(mSubject)) {
                    mainFragment.jumpYWXZ();
                    title.setText(mSubject);
                } else if ("写作元素".equals(mSubject)) {
                    mainFragment.jumpXZYS();
                    title.setText(mSubject);
                } else {
                    // Unlike startup, the group comes from split[2] rather than a grade-based
                    // default.
                    title.setText(mSubject + "-" + split[2]);
                    mainFragment.jumpZWJJ(split[2], null);
                }
            } else {
                String essayTitle = intent.getStringExtra("title");
                // The same path parsing as in onCreateAction, but without the delayed menu
                // selection.
                String path = intent.getStringExtra("path");
                String[] split = path.split("/");
                mGrade = split[0];
                mSubject = split[1];
                mPath = mGrade + "作文/" + mSubject + "/";
                title.setText(mSubject + "-" + split[2]);
                mainFragment.setPath(mPath);
                mainFragment.jumpZWJJ(split[2], essayTitle + ".txt");
            }
        }
    }

    @OnPermissionDenied(
            {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionDenied() {
        showPermissionErrorDialog();
    }

    @OnNeverAskAgain(
            {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionNeverAskAgain() {
        showPermissionErrorDialog();
    }

    /**
     * The dialog can't be dismissed by back or an outside tap, so the only way out is the button,
     * which finishes the activity.
     */
    private void showPermissionErrorDialog() {
        new AlertDialog.Builder(YWXZActivity.this)
                .setPositiveButton("ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                                YWXZActivity.this.finish();
                            }
                        })
                .setCancelable(false)
                .setTitle("Warning")
                .setMessage("请确认权限是否全部打开").show();
    }

    @Override
    public void onItemClick(String data) {
        // Entries prefixed with "childGroup_" are subgroups: the prefix is removed and the rest
        // goes straight to jumpRightYWXZ.
        if (data.contains("childGroup_")) {
            String replace = data.replace("childGroup_", "");
            mainFragment.jumpRightYWXZ(replace);
        } else {
            // For the essay-collection subject, a click resets mPath to the subject root and opens
            // the clicked group with no essay chosen.
            if (mSubject.equals("作文锦集")) {
                mPath = mGrade + "作文/" + mSubject + "/";
                mainFragment.setPath(mPath);
                mainFragment.jumpZWJJ(data, null);
            } else {
                mainFragment.jumpRightYWXZ(data);
            }
        }
    }

}
