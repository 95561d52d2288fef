package com.ixmenia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.api.yibu.R;
import com.ixmenia.AppTest;
import com.ixmenia.activity.LoginActivity;
import com.ixmenia.activity.MainFragmentActivity;
import com.ixmenia.activity.MyRedActivity2;
import com.ixmenia.bean.Red;
import com.ixmenia.bean.User;
import com.ixmenia.common.TokenUtils;

import org.junit.Test;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import host.Host;

/** My red packets (MyRedActivity2) and exchanging a code there (dui.do). */
public class RedPacketTest extends AppTest {

	static final String MOBILE = "13800000009";

	/** Opens the red packets from the home tab's 红包 and waits for bonus.do's list. */
	static MyRedActivity2 openFromHome(MainFragmentActivity main) throws Exception {
		main.findViewById(R.id.tv_red).performClick();
		MyRedActivity2 red = (MyRedActivity2) Host.next(main);
		Host.waitFor(() -> red.actionbarTitle.getText().toString().startsWith("可用金额"));
		return red;
	}

	/** Logs in and opens the main screen. */
	static MainFragmentActivity open() throws Exception {
		Host.login(MOBILE);
		return Host.launch(MainFragmentActivity.class, new Intent());
	}

	/** The rows the list holds, as "type price status expiry". */
	static List<String> rows(Activity red) {
		ListAdapter adapter = Host.list(red).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Red) {
				Red r = (Red) adapter.getItem(i);
				out.add(r.getBonus_type() + " " + r.getPrice() + " " + r.getStatus() + " " + r.getExpire_time());
			}
		}
		return out;
	}

	/** The user's packets in the stand-in's data, as rows, newest first, and the usable sum. */
	static List<String> dataRows(BigDecimal[] usable) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		List<String> out = new ArrayList<String>();
		usable[0] = BigDecimal.ZERO;
		synchronized (api) {
			for (Object o : api.d.getJSONArray("bonus")) {
				JSONObject b = (JSONObject) o;
				if ("9".equals(b.getString("uid"))) {
					String st = b.getBooleanValue("used") ? "已使用" : b.getString("expire_time").compareTo(now) < 0 ? "已过期" : "可使用";
					usable[0] = "可使用".equals(st) ? usable[0].add(new BigDecimal(b.getString("price"))) : usable[0];
					out.add(0, b.getString("bonus_type") + " " + b.getString("price") + " " + st + " " + b.getString("expire_time").substring(0, 10));
				}
			}
		}
		return out;
	}

	@Test
	public void homeRedOpensTheUsersPacketsWithTheUsableSumInTheTitleAndTheMeTabOpensThemToo() throws Exception {
		MainFragmentActivity main = open();
		MyRedActivity2 red = openFromHome(main);
		BigDecimal[] usable = new BigDecimal[1];
		List<String> expected = dataRows(usable);
		assertEquals("可用金额(￥" + usable[0].stripTrailingZeros().toPlainString() + ")", red.actionbarTitle.getText().toString());
		assertEquals(expected, rows(red));
		LocalDate today = LocalDate.now();
		assertTrue(expected.containsAll(List.of("注册红包 15 可使用 " + today.plusDays(20), "邀请红包 8 已过期 " + today.minusDays(1), "活动红包 6 已使用 " + today.plusDays(10))));
		List<String> rowsShown = Host.shown(red.findViewById(R.id.list_information));
		assertTrue(rowsShown.size() >= 4);
		for (String s : rowsShown) {
			assertTrue(s, expected.toString().contains(s.replace("￥", "")));
		}
		assertTrue(Host.shown(red).contains("赚取更多红包"));

		Host.meTab(main);
		main.findViewById(R.id.tv4).performClick();
		assertEquals(MyRedActivity2.class, Host.next(main).getClass());
	}

	@Test
	public void aLoginTheServerNoLongerKnowsIsLoggedOutAndAskedToLogInAgain() throws Exception {
		User stale = new User();
		stale.setUid("99999");
		stale.setRid("r99999");
		TokenUtils.saveUser(stale);
		MainFragmentActivity main = Host.launch(MainFragmentActivity.class, new Intent());
		main.findViewById(R.id.tv_red).performClick();
		MyRedActivity2 red = (MyRedActivity2) Host.next(main);
		Host.waitFor(() -> shadowOf(red).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), Host.started(red));
		assertNull(TokenUtils.getUser().getUid());
		assertEquals("我的红包", red.actionbarTitle.getText().toString());
		assertEquals(0, rows(red).size());
	}

	/** Types the exchange code and taps the button: what the screen then reports. */
	static String exchange(Activity screen, int button, String code) throws Exception {
		Host.type(screen, R.id.et_code, code);
		return ShareTest.tap(screen, button);
	}

	@Test
	public void aGoodCodeAddsItsPacketAndTheListReloadsWithIt() throws Exception {
		MyRedActivity2 red = openFromHome(open());
		int before = rows(red).size();
		assertEquals("兑换成功", exchange(red, R.id.bt_code, "sh9001"));
		Host.waitFor(() -> rows(red).size() == before + 1);
		assertEquals("兑换红包 12 可使用 " + LocalDate.now().plusDays(30), rows(red).get(0));
		BigDecimal[] usable = new BigDecimal[1];
		assertEquals(dataRows(usable), rows(red));
		assertEquals("可用金额(￥" + usable[0].stripTrailingZeros().toPlainString() + ")", red.actionbarTitle.getText().toString());
		assertEquals("[\"9\"]", usedBy("SH9001"));
	}

	/** Who has used the exchange code, in the stand-in's data. */
	static String usedBy(String code) throws Exception {
		JSONObject c = Host.stored("codes", "code", code);
		return c == null ? null : String.valueOf(c.get("used_by"));
	}

	@Test
	public void spentUnknownAndEmptyCodesAreRefusedWithTheStandInsReason() throws Exception {
		MyRedActivity2 red = openFromHome(open());
		List<String> before = dataRows(new BigDecimal[1]);
		assertEquals("该兑换码已兑换过", exchange(red, R.id.bt_code, "SH9003"));
		assertEquals("兑换码无效", exchange(red, R.id.bt_code, "NO-SUCH"));
		assertEquals("兑换码无效", exchange(red, R.id.bt_code, "  "));
		assertEquals(before, dataRows(new BigDecimal[1]));
		assertEquals(before, rows(red));
	}
}
