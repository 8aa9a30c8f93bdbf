/*
 * Home screen of the writing app: it keeps a chosen school grade in mGrade, and every search and
 * section handler reads it when building its intent. Searches start SearchActivity with the typed
 * words and a data path of the form grade + 作文/作文锦集/. Section buttons start YWXZActivity with a
 * grade-section argument and set the static isSanJiao flag. At creation a PlatSignatureWrapper
 * callback decides whether to continue. If it continues, MainActivityPermissionsDispatcher checks
 * storage permissions before onCreateAction opens the data file through JwgtEngine, and if no file
 * opens, a download service in another package is started and this screen closes.
 */
package com.garsavel.yuwenxiezuo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welsara.engine.platsign.PlatSignatureWrapper;
import com.garsavel.engine.JwgtEngine;
import com.garsavel.yuwenxiezuo.widget.SpinnerWindow;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Grade name put in front of every search path and StartArgs value. It starts as the text of
	 * mGradeText and is replaced by the grade tabs or by onClickGrade.
	 */
	private String mGrade;
	private TextView mGradeText;
	EditText searchEdit;
	private TextView tv_xx,tv_zx,tv_gz;
	Button del;
	private SpinnerWindow popupWindow;//popupWindow对象
	/**
	 * Static flag shared with other screens: onClick sets it true only for the 作文锦集 section and
	 * false for the other three, and SearchActivity also sets it true.
	 */
	public static boolean isSanJiao = false;

	PlatSignatureWrapper platSignatureWrapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();

		platSignatureWrapper = new PlatSignatureWrapper(this);
		platSignatureWrapper.start(new PlatSignatureWrapper.OnVerify() {
			@Override
			public void onError(boolean error) {
				Log.e("zzj", "onError=" + error);
				// A true value goes on to the storage permission check. A false value shows a
				// dialog whose confirm action finishes this activity, so nothing is loaded.
				if (error)
				{
					Intent intent = getIntent();
					MainActivityPermissionsDispatcher.onCreateActionWithPermissionCheck(MainActivity.this);
				}
				else
				{
					PlatSignatureWrapper.showDialog(MainActivity.this, "提示",
							"系统未注册授权，请注册正版软件", "确定", new Runnable() {
								public void run() {
									MainActivity.this.finish();
								}
							});
				}
			}
		});
	}

	private void initView() {
		popupWindow=new SpinnerWindow(this);//创建popupWindow对象，因为要传入上下文
		mGradeText = findViewById(R.id.text_grade);
		del = findViewById(R.id.del);
		searchEdit = findViewById(R.id.search_edit);

		// Until a grade is picked, the grade is whatever text the layout gives text_grade.
		mGrade = mGradeText.getText().toString();
		tv_xx = findViewById(R.id.tv_xx);
		tv_zx = findViewById(R.id.tv_zx);
		tv_gz = findViewById(R.id.tv_gz);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.e("zzj","onTextChanged="+s + ",count="+count);
				// The clear button is visible only while the field holds at least one character.
				// Clearing the text after a search also lands here and hides it again.
				if (s != null && s.toString().length()>0)
				{
					del.setVisibility(View.VISIBLE);
				}else
				{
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
				// Only the keyboard's search action is consumed; any other action returns false so
				// the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					InputMethodManager inputMethodManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					Intent intent = new Intent(MainActivity.this, SearchActivity.class);
					intent.putExtra("keyWords",searchEdit.getText().toString());
					// The path ends with a slash because SearchActivity appends contents.txt to
					// it; with grade 初中 the path is 初中作文/作文锦集/.
					intent.putExtra("path", mGrade + "作文"+ "/" + "作文锦集" +"/");
					startActivity(intent);
					searchEdit.setText("");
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
		tv_xx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three tabs act as one exclusive choice: each click selects its own
				// background and unselects the other two. Each tab changes only mGrade, while
				// onClickGrade also updates mGradeText.
				tv_xx.setBackground(getResources().getDrawable(R.drawable.bg_shape1_select));
				tv_zx.setBackground(getResources().getDrawable(R.drawable.bg_shape2_unselect));
				tv_gz.setBackground(getResources().getDrawable(R.drawable.bg_shape3_unselect));
				mGrade = "小学";
			}
		});
		tv_zx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_xx.setBackground(getResources().getDrawable(R.drawable.bg_shape1_unselect));
				tv_zx.setBackground(getResources().getDrawable(R.drawable.bg_shape2_select));
				tv_gz.setBackground(getResources().getDrawable(R.drawable.bg_shape3_unselect));

				mGrade = "初中";
			}
		});
		tv_gz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_xx.setBackground(getResources().getDrawable(R.drawable.bg_shape1_unselect));
				tv_zx.setBackground(getResources().getDrawable(R.drawable.bg_shape2_unselect));
				tv_gz.setBackground(getResources().getDrawable(R.drawable.bg_shape3_select));

				mGrade = "高中";
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void Exit(View view) {
		finish();
	}

	/**
	 * Same launch as the keyboard search action, but the keyboard is not hidden first.
	 */
	public void onSearch(View view) {
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("keyWords",searchEdit.getText().toString());
		intent.putExtra("path", mGrade + "作文"+ "/" + "作文锦集" +"/");
		startActivity(intent);
		searchEdit.setText("");
	}

	/**
	 * Each recognized id yields StartArgs of the form grade-section, such as 小学-写作指导. An
	 * unrecognized id still starts YWXZActivity, but with no StartArgs and with isSanJiao left as
	 * it was.
	 */
	public void onClick(View view) {
		int id = view.getId();
		Intent intent = new Intent(this, YWXZActivity.class);
		if (id == R.id.iv_xzzd) {
			intent.putExtra("StartArgs", mGrade + "-" +"写作指导");
			isSanJiao = false;
		} else if (id == R.id.iv_zwdp) {
			intent.putExtra("StartArgs", mGrade + "-" +"作文点评");
			isSanJiao = false;
		} else if (id == R.id.iv_xzys) {
			intent.putExtra("StartArgs", mGrade + "-" +"写作元素");
			isSanJiao = false;
		} else if (id == R.id.iv_zwjj) {
			intent.putExtra("StartArgs", mGrade + "-" +"作文锦集");
			isSanJiao = true;
		}
		startActivity(intent);
	}

	public void showGrade(View v){
		// Toggles the grade dropdown. If closed, it opens below the clicked view, shifted 20
		// pixels left and 1 up; if open, it is dismissed.
		if(!popupWindow.isShowing()){//判断是否正在显示
			popupWindow.showAsDropDown(v,-20,-1);
		}else
			//显示了popupWindow
			popupWindow.dismiss();
	}

	public void onClickGrade(View view)
	{
		// The clicked view's tag supplies the grade name. That name drives later paths and
		// replaces the label text, and then the dropdown is closed.
		mGrade = view.getTag().toString();
		mGradeText.setText(mGrade);
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.e("zzj", "checkedId="+checkedId);
	}

	@SuppressLint("NeedOnRequestPermissionsResult")
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result lets the dispatcher run onCreateAction when both permissions are
		// granted, or send control to the denial handlers otherwise.
		MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * Runs only while both storage permissions are held. The dispatcher reaches it either at once
	 * or after the user grants them.
	 */
	@NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void onCreateAction() {

		// 关闭文档
		JwgtEngine.getInstance().close();
		// The copy under external storage is tried first and the fixed /mnt/oem location second.
		// The download path is taken only if both fail.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
				"/ansystem/固化数据/语文写作.JWG";
		boolean b = JwgtEngine.getInstance().open(path);
		if(!b) {
			b = JwgtEngine.getInstance().open("/mnt/oem/ansystem/固化数据/语文写作.JWG");
		}
		if(!b )
		{
			// The extras name the book file to fetch. finish runs only if startService did not
			// throw; otherwise the stack trace is printed and this screen stays open without data.
			Intent intent = new Intent();
			intent.putExtra("type","guhua");
			intent.putExtra("title","语文写作");
			intent.putExtra("bookName","语文写作.JWG");
			try
			{
				intent.setClassName("com.garsavel.mskt.video","com.garsavel.mskt.video.DownloadService");
				startService(intent);
				finish();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void onPermissionDenied() {
		showPermissionErrorDialog();
	}

	@OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void onPermissionNeverAskAgain() {
		showPermissionErrorDialog();
	}

	/**
	 * Denial and never-ask-again share this dialog. It cannot be cancelled, so its ok button,
	 * which finishes the activity, is the only way out.
	 */
	private void showPermissionErrorDialog() {
		new AlertDialog.Builder(this)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(@NonNull DialogInterface dialog, int which) {
						finish();
					}
				})
				.setCancelable(false)
				.setTitle("Warning")
				.setMessage("请确认权限是否全部打开")
				.show();
	}
}
