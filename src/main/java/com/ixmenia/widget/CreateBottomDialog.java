/*
 * Shows a bottom dialog that holds an integer pid given at construction and returns it with each
 * click code. onCreate inflates dialog_create at the screen width and sets onClick on tv1, tv2 and
 * bt_esc. onClick reports 2 for tv2 and 3 for bt_esc, each with pid, while a tv1 click matches no
 * case and calls nothing. The dialog does not dismiss itself on a click.
 */
package com.ixmenia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.yibu.R;
import com.ixmenia.common.ScreenUtil;

public class CreateBottomDialog extends Dialog implements View.OnClickListener {
    /**
     * Fixed at construction and passed back unchanged with every callback.
     */
    private int pid;

    public CreateBottomDialog(Context context, int theme, int pid) {
        super(context, theme);
        this.pid = pid;
    }

    /**
     * Null until setBottomClick is called, and clicks are ignored while it is null.
     */
    private BottomClick bottomClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LinearLayout.inflate(getContext(), R.layout.dialog_create, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getInstance(getContext()).getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, params);
        TextView tv1 = (TextView) findViewById(R.id.tv1);
        TextView tv2 = (TextView) findViewById(R.id.tv2);
        TextView bt_esc = (TextView) findViewById(R.id.bt_esc);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        bt_esc.setOnClickListener(this);
    }

    public void setBottomClick(BottomClick bottomClick) {
        this.bottomClick = bottomClick;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv2:
                if (bottomClick != null) {
                    // The callback gets both the code and pid, for example clickItem(2, pid) for
                    // tv2.
                    bottomClick.clickItem(2, pid);
                }
                break;
            case R.id.bt_esc:
                if (bottomClick != null) {
                    bottomClick.clickItem(3, pid);
                }
                break;
        }
    }

    public interface BottomClick {
        public void clickItem(int code, int pid);
    }
}
