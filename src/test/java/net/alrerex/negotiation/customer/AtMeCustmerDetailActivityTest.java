/*
 * Opens the at-me record detail screen with every extra it reads, checks that each field is shown,
 * then checks that back finishes it.
 */
package net.alrerex.negotiation.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.alrerex.negotiation.ScreenTest;
import net.obdario.negotiation.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AtMeCustmerDetailActivityTest extends ScreenTest {

	@Test
	public void showsTheEntryAndBackCloses() {
		Intent intent = new Intent().putExtra("name", "张三").putExtra("img", "").putExtra("time", "1440075000")
				.putExtra("loc", "上海").putExtra("content", "谈了价格").putExtra("percent", "40")
				.putExtra("company", "某公司");
		AtMeCustmerDetailActivity a = Robolectric.buildActivity(AtMeCustmerDetailActivity.class, intent).setup().get();
		assertEquals("张三", text(a, R.id.customer_name_tv));
		assertEquals("某公司", text(a, R.id.title));
		assertEquals("上海", text(a, R.id.location));
		assertEquals("谈了价格", text(a, R.id.content));
		// The percent extra is shown with a percent sign appended.
		assertEquals("40%", text(a, R.id.intention));
		// The time extra is in seconds. The expected text is formatted in the default time zone,
		// matching however the screen formats it.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1440075000000L)), text(a, R.id.time));
		click(a, R.id.back);
		assertTrue(a.isFinishing());
	}
}
