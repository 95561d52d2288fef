package com.ixmenia.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.api.yibu.R;
import com.ixmenia.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.Host;

public class ChoiceTest extends AppTest {

	/** Line 1 is 60 a seat; the user's one red packet (70) counts from two seats on. */
	@Test
	public void chosenPassengersArePricedByAmountAndRemovingOneReprices() throws Exception {
		Activity route = Flow.route();
		Flow.choose(route, "孙一", "孙二");
		List<String> shown = Host.shown(route);
		assertEquals(List.of("孙一", "330100*****6010601", "孙二", "330100*****6010602"), shown.subList(7, 11));
		assertEquals(List.of("￥50.0", "原价120-红包70"), shown.subList(12, 14));

		View second = ((ListView) route.findViewById(R.id.listView1)).getChildAt(1);
		second.findViewById(R.id.iv).performClick();
		Host.waitFor(() -> Host.text(route, R.id.tv_money2).equals("￥60.0"));
		assertEquals("原价60-红包0", Host.text(route, R.id.tv_money3));
		assertFalse(Host.shown(route).contains("孙二"));

		// the one removed there is no longer chosen: a tap on its row ticks it again
		Activity choice = Flow.choice(route);
		assertTrue(Flow.ticked(Flow.passenger(choice, "孙一")));
		assertFalse(Flow.ticked(Flow.passenger(choice, "孙二")));
		Flow.passenger(choice, "孙二").findViewById(R.id.layout).performClick();
		assertTrue(Flow.ticked(Flow.passenger(choice, "孙二")));
	}

	/** After adding, the list is reloaded into a new list: a row's tick must follow the passenger shown there. */
	@Test
	public void aPassengerAddedWhileChoosingIsTickedAndCanBeUntickedAndTicked() throws Exception {
		Activity route = Flow.route();
		Activity choice = Flow.choice(route);
		Flow.passenger(choice, "孙三").findViewById(R.id.layout).performClick();
		Flow.add(choice, "吴新", "330100199006010613", "13900000013");
		View added = Flow.passenger(choice, "吴新");
		assertTrue(Flow.ticked(added));
		added.findViewById(R.id.checkBox1).performClick();
		assertFalse(Flow.ticked(added));
		added.findViewById(R.id.layout).performClick();
		assertTrue(Flow.ticked(Flow.passenger(choice, "吴新")));
		// a pull reloads the list: 吴新 stays chosen once, and 孙三, no longer chosen since the add, ticks again
		Host.list(choice).setSelection(0);
		Host.waitFor(() -> Host.list(choice).getFirstVisiblePosition() == 0);
		ViewGroup pulled = (ViewGroup) choice.findViewById(R.id.list_information);
		Host.pull(pulled);
		assertTrue(Host.shown(pulled.getChildAt(0)).get(0).startsWith("正在刷新"));
		Host.waitFor(() -> pulled.getChildAt(0).getVisibility() == View.GONE);
		Flow.passenger(choice, "孙三").findViewById(R.id.layout).performClick();
		assertTrue(Flow.ticked(Flow.passenger(choice, "孙三")));
		choice.findViewById(R.id.bt_next).performClick();
		Host.back(choice, route);
		Host.waitFor(() -> Host.text(route, R.id.tv_money2).equals("￥50.0"));
		assertEquals(List.of("吴新", "330100*****6010613", "孙三", "330100*****6010603"), Host.shown(route).subList(7, 11));
	}

	/** Rows scrolled out of sight and back are reused for other passengers: the ticks stay with the passengers. */
	@Test
	public void moreThanEightPassengersAreRefusedAndTicksSurviveScrolling() throws Exception {
		Activity route = Flow.route();
		Activity choice = Flow.choice(route);
		for (String name : "孙一 孙二 孙三 孙四 孙五 孙六 孙七 孙八 孙九".split(" ")) {
			Flow.passenger(choice, name).findViewById(R.id.layout).performClick();
		}
		choice.findViewById(R.id.bt_next).performClick();
		assertEquals("一张订单最多8名乘客", ShadowToast.getTextOfLatestToast());
		assertFalse(choice.isFinishing());
		Flow.passenger(choice, "孙一"); // scrolled back up
		Flow.passenger(choice, "孙九").findViewById(R.id.layout).performClick();
		choice.findViewById(R.id.bt_next).performClick();
		Host.back(choice, route);
		Host.waitFor(() -> Host.text(route, R.id.tv_money2).equals("￥410.0"));
		assertEquals("原价480-红包70", Host.text(route, R.id.tv_money3));
	}
}
