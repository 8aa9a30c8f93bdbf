package com.garsavel.yuwenxiezuo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garsavel.yuwenxiezuo.R;

/**
 * @ClassName: SpinnerWindow
 * @PackageName:com.garsavel.yuwenxiezuo.widget
 */

public class SpinnerWindow extends PopupWindow{

    private Context context;

    public SpinnerWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Sizes the window to its content. A transparent background, together with outside touch,
     * lets a tap outside close the window.
     */
    private void initView(){
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_list,null);
        setContentView(view);
        setOutsideTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(colorDrawable);
    }
}
