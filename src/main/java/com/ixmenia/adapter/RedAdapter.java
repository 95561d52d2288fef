/*
 * Adds nothing to MyRedAdapter except a constructor, so every row is drawn by that class.
 */
package com.ixmenia.adapter;

import android.content.Context;

import com.ixmenia.bean.Red;

import java.util.List;

/**
 * 红包列表（RedBeforeFragment）：每行与“我的红包”相同，用 item_red2 显示金额、类型、状态和到期日。
 */
public class RedAdapter extends MyRedAdapter {

	public RedAdapter(Context context, List<Red> list) {
		super(context, list);
	}

}
