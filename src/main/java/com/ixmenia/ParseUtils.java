/*
 * Turns server JSON strings into beans with fastjson. Each list parser goes through parseList,
 * which reads the "lists" array. The detail parsers use merge, which copies the keys of the
 * "result" object onto an object the caller already holds. One parseOrderList overload also shows
 * the server's failure reason as a toast before it parses.
 */
package com.ixmenia;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixmenia.bean.Advertise;
import com.ixmenia.bean.Amount;
import com.ixmenia.bean.Category;
import com.ixmenia.bean.CityType;
import com.ixmenia.bean.Custormer;
import com.ixmenia.bean.GFRecrutim;
import com.ixmenia.bean.Information;
import com.ixmenia.bean.LunBo;
import com.ixmenia.bean.MyCar;
import com.ixmenia.bean.Order;
import com.ixmenia.bean.Red;
import com.ixmenia.bean.Route;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务器的回复：列表在 "lists" 下，单个对象（订单详情、线路详情、结算金额）在 "result" 下。
 * 列表缺失时返回空的 ArrayList（可序列化），不返回 null。
 */
public class ParseUtils {

	/** 取出 lists 并转成 clazz 列表 */
	private static <T> List<T> parseList(String response, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		// getString returns null when the key is missing, and TextUtils.isEmpty treats null and ""
		// the same way, so both cases give an empty list.
		String lists = JSON.parseObject(response).getString("lists");
		if (!TextUtils.isEmpty(lists)) {
			list.addAll(JSON.parseArray(lists, clazz));
		}
		return list;
	}

	/**
	 * 把 result 合并进 target：result 带有的字段覆盖 target 的，其余保持不变。
	 * target 为 null 时返回新对象；没有 result 时原样返回 target。
	 */
	private static <T> T merge(T target, String response, Class<T> clazz) {
		JSONObject result = JSON.parseObject(response).getJSONObject("result");
		if (result == null) {
			return target;
		}
		// The whole result is parsed once to get typed values for every field; the loop below then
		// copies only the fields whose key was present.
		T parsed = result.toJavaObject(clazz);
		if (target == null) {
			return parsed;
		}
		try {
			// getDeclaredFields returns only clazz's own fields, so inherited fields are never
			// merged. Matching uses the exact Java field name. A result holding only keys a and b
			// overwrites fields a and b of target and leaves every other field as it was. A key
			// with no matching field is ignored.
			for (Field f : clazz.getDeclaredFields()) {
				// Static fields such as serialVersionUID are skipped, so the constant is never
				// written.
				if (!Modifier.isStatic(f.getModifiers()) && result.containsKey(f.getName())) {
					f.setAccessible(true);
					f.set(target, f.get(parsed));
				}
			}
		} catch (IllegalAccessException e) {
			// The exception is wrapped as unchecked so the public parsers declare no exceptions.
			throw new RuntimeException(e);
		}
		return target;
	}

	/** 首页广告 */
	public static List<Advertise> parseAdvertiseList(String response) {
		return parseList(response, Advertise.class);
	}

	/** 轮播图 */
	public static List<LunBo> parseLunBo(String response) {
		return parseList(response, LunBo.class);
	}

	/** 专线分类（ArrayList，可放进 Bundle） */
	public static List<Category> parseCategoryList(String response) {
		return parseList(response, Category.class);
	}

	/** 包车车型 */
	public static List<CityType> parseCityType(String response) {
		return parseList(response, CityType.class);
	}

	/** 常用乘客 */
	public static List<Custormer> parseCustormer(String response) {
		return parseList(response, Custormer.class);
	}

	/** 消息 */
	public static List<Information> parseInformtion(String response) {
		return parseList(response, Information.class);
	}

	/** 我的包车 */
	public static List<MyCar> parseMyCarList(String response) {
		return parseList(response, MyCar.class);
	}

	/** 订单列表 */
	public static List<Order> parseOrderList(String response) {
		return parseList(response, Order.class);
	}

	/** 订单列表，失败时提示服务器给出的原因 */
	public static List<Order> parseOrderList(String response, Context context) {
		JSONObject json = JSON.parseObject(response);
		// fastjson's getIntValue returns 0 when status is missing, so a reply without status
		// counts as success and shows no toast. The list is parsed in either case.
		if (json.getIntValue("status") != 0 && !TextUtils.isEmpty(json.getString("reason"))) {
			UIHelper.showToastShort(context, json.getString("reason"));
		}
		return parseList(response, Order.class);
	}

	/** 订单详情，合并进 order */
	public static Order parseOrder(Order order, String response) {
		return merge(order, response, Order.class);
	}

	/** 官方招募线路 */
	public static List<GFRecrutim> parseRecruit(String response) {
		return parseList(response, GFRecrutim.class);
	}

	/** 红包 */
	public static List<Red> parseRedList(String response) {
		return parseList(response, Red.class);
	}

	/** 线路详情，合并进 route（保留列表带来的发车时间等） */
	public static Route parseRoute(Route route, String response) {
		return merge(route, response, Route.class);
	}

	/** 线路列表 */
	public static List<Route> parseRouteList(String response) {
		return parseList(response, Route.class);
	}

	/** 结算金额，合并进 amount */
	public static Amount parseAmount(Amount amount, String response) {
		return merge(amount, response, Amount.class);
	}
}
