/*
 * Runs the Alipay coin-purchase activity under Robolectric with a two-pack product list. It
 * records the status and message its feedback callback reports, both when payment goes through and
 * when it does not.
 */
package com.brivavan.plugins.coins;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.android.appDemo4.AlipaySdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrivaVanAlipayActivityTest {
	/**
	 * Starts at -1 so a test can tell that the callback never ran.
	 */
	int status = -1;
	String message;

	@After
	public void unpay() {
		// paid is static, so it is cleared after every test to keep a paid state from reaching the
		// next one.
		AlipaySdk.paid = false;
	}

	void buy(int id) {
		Bundle extra = new Bundle();
		extra.putStringArray("product-name", new String[] {"3000 coins", "10000 coins"});
		extra.putStringArray("product-price", new String[] {"$0.99", "$2.99"});
		extra.putStringArray("product-description", new String[] {"3000 coins", "10000 coins"});
		// The arrays are parallel and purchase-id indexes them, so id 1 is the 10000-coin pack.
		extra.putIntArray("product-amount", new int[] {3000, 10000});
		extra.putInt("purchase-id", id);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new BrivaVanAlipayActivity().onCreate(host, extra, new AlipayFeedback() {
			public void feedback(int s, int itemID, String m, String priceID) {
				status = s;
				message = m;
			}
		});
	}

	@Test
	public void failsUnlessPaid() {
		buy(1);
		assertEquals(AlipayFeedback.STATUS_FAILED, status);
	}

	@Test
	public void paidPackAddsItsCoins() {
		AlipaySdk.paid = true;
		buy(1);
		assertEquals(AlipayFeedback.STATUS_SUCCESS, status);
		// The success message ends with that pack's product-amount.
		assertEquals("支付成功，增加游戏币：10000", message);
	}
}
