/*
 * Shows a bottom dialog with two options and a cancel button, each reporting a fixed code to a
 * BottomClick callback set by the caller. onCreate inflates the content at the screen width from
 * ScreenUtil and wires all three views to onClick. onClick maps tv1 to 1, tv2 to 2 and bt_esc to 3
 * and does not dismiss the dialog itself. The field is read at click time, so setBottomClick only
 * has to be called before the first click.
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

public class BottomViewDialog extends Dialog implements View.OnClickListener {

    public BottomViewDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Stays null until setBottomClick is called, and clicks are ignored while it is null.
     */
    private BottomClick bottomClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LinearLayout.inflate(getContext(), R.layout.pop_selectpic, null);
        // Width is taken from ScreenUtil so the content spans the screen, and height wraps the
        // content.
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
            case R.id.tv1:
                if (bottomClick != null) {
                    bottomClick.clickItem(1);
                }
                break;
            case R.id.tv2:
                if (bottomClick != null) {
                    bottomClick.clickItem(2);
                }
                break;
            case R.id.bt_esc:
                if (bottomClick != null) {
                    bottomClick.clickItem(3);
                }
                break;
        }
    }

    /**
     * Receives 1 for tv1, 2 for tv2 and 3 for bt_esc.
     */
    public interface BottomClick {
        public void clickItem(int code);
    }
}
