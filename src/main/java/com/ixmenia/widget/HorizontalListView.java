package com.ixmenia.widget;

/**
 * 横向列表：MyWantCarActivity 字段 myhlistview 的类型（没有赋值，也没有布局用到它）
 */
public class HorizontalListView {
}
