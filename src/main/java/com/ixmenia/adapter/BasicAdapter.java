package com.ixmenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixmenia.common.CollectionUtils;

import java.util.List;

/**
 * Basic Adapter
 *
 * @param <T> Data Type
 */
public abstract class BasicAdapter<T> extends BaseAdapter
{
	/**
	 * Subclasses read this through getItem and getCount; it may be null.
	 */
	protected Context context;		// 需要用到的上下文对象。
	protected List<T> list;			// 用来存放数据

	/**
	 * Adapter Constructor
	 *
	 * @param context
	 * @param list
	 */
	public BasicAdapter(Context context, List<T> list)
	{
		this.context = context;
		this.list = list;
	}

	public int getCount()
	{
		// A list that CollectionUtils.isNonempty rejects, null included, counts as zero rows.
		return !CollectionUtils.isNonempty(list) ? 0 : list.size();
	}

	public T getItem(int position)
	{
		// Null for an absent list, so subclasses null-check the item before binding.
		return CollectionUtils.isNonempty(list) ? list.get(position) : null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public abstract View getView(int position, View convertView, ViewGroup parent);

	/**
	 * Add Data List
	 *
	 * @param list
	 */
	private void addList(List<T> list)
	{
		// Appends into the held list object, so the list passed to the constructor or resetData
		// changes too.
		if (this.list != null)
		{
			this.list.addAll(list);
		}
	}

	/**
	 * Clear Data
	 */
	public void clear()
	{
		if (list != null)
		{
			list.clear();
		}
	}

	/**
	 * Reset Data
	 *
	 * @param list
	 */
	public void resetList(List<T> list)
	{
		// Clearing first means that passing the adapter's own list leaves it empty. Unlike
		// resetData and addData, this does not call notifyDataSetChanged.
		clear();
		if (CollectionUtils.isNonempty(list))
		{
			addList(list);
		}
	}

	/**
	 * Reset Data
	 *
	 * @param list
	 */
	public void resetData(List<T> list)
	{
		// Keeps the caller's reference without copying, so later edits to that list show up here.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Add Data
	 *
	 * @param list
	 */
	public void addData(List<T> list)
	{
		if (CollectionUtils.isNonempty(list))
		{
			addList(list);
			notifyDataSetChanged();
		}
	}
}
