// Stand-in for the Alipay mobile pay SDK (an outside billing service): every payment stays unpaid
// unless a test sets paid, which lets the next payments through for the product asked for.
package com.alipay.android.appDemo4;

import android.app.Activity;

public class AlipaySdk {
	public static boolean paid;

	public AlipaySdk(Activity context) {
	}

	public void Billing(int itemId, PayBackListener listener) {
		if (paid) {
			listener.PayScuuess(itemId, "000000000000001");
		} else {
			listener.PayFaild();
		}
	}
}
