/*
 * Takes product data and a purchase id from a Bundle, starts an Alipay billing for that item and
 * maps the SDK result to AlipayFeedback codes. onCreate must run first: it fills the static
 * Products arrays, the amount table and the SDK that enterAlipay uses. On success the paid menu
 * index picks a coin amount that is added to the running coins total.
 */
package com.brivavan.plugins.coins;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alipay.android.appDemo4.AlipaySdk;
import com.alipay.android.appDemo4.PayBackListener;
import com.alipay.android.appDemo4.Products;

public class BrivaVanAlipayActivity {
	/**
	 * Static, so the last Activity passed to onCreate is the one the error toast uses, across all
	 * instances.
	 */
	private static Activity instance;
	private AlipaySdk alipaySdk;
	
	private String coinsName;
	private int coins;
	
	private String wapsId = "";

	private int[] amount;

	public void onCreate(Activity mcontext, Bundle extra, AlipayFeedback feedback) {
		instance = mcontext;
		wapsId = extra.getString("wapsId");
		coinsName = extra.getString("coins-name");
		coins = extra.getInt("coins");
		extra.getString("package");
		Products.name = extra.getStringArray("product-name");
		for (int i = 0; i < Products.name.length; i++) {
			System.out.println(Products.name[i]);
		}
		Products.price = extra.getStringArray("product-price");
		Products.description = extra.getStringArray("product-description");
		// Indexed by the onMenu value of a successful payment to choose the coins granted.
		amount = extra.getIntArray("product-amount");
		int itemId = extra.getInt("purchase-id");
		
		alipaySdk = new AlipaySdk(mcontext);
		enterAlipay(itemId, feedback);
	}

	/**
	 * Starts the Alipay billing flow for the given item and reports the result to the feedback.
	 */
	public void enterAlipay(final int itemId, final AlipayFeedback feedback) {
		alipaySdk.Billing(itemId, new PayBackListener() {

			@Override
			public void PayFaild() {
				System.out.println("支付失败了... ~~~~(>_<)~~~~ ");
				// A null feedback is allowed; the outcome then goes unreported.
				if(feedback != null){
					feedback.feedback(AlipayFeedback.STATUS_FAILED, itemId, "支付失败", "000000000000000");
				}
			}

			@Override
			public void PayScuuess(int onMenu, String tradeNo) {
				// Guards the lookup: with three amounts, onMenu 3 grants nothing, shows a toast
				// and reports STATUS_ERROR.
				if(onMenu < amount.length){
					coins += amount[onMenu];
					if(feedback != null){
						feedback.feedback(AlipayFeedback.STATUS_SUCCESS, itemId, "支付成功，增加游戏币：" + amount[onMenu] , tradeNo);
					}
				}else{
					Toast.makeText(getInstance(), "充值出现错误，订单被错误篡改，请通知游戏开发商", Toast.LENGTH_LONG).show();
					if(feedback != null){
						feedback.feedback(AlipayFeedback.STATUS_ERROR, itemId, "充值出现错误，订单被错误篡改，请通知游戏开发商", "111111111111111");
					}
				}
			}

		});
	}

	private Activity getInstance() {
		return instance;
	}
}
