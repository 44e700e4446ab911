// Stand-in for the Alipay mobile pay SDK's result callback (an outside billing service).
package com.alipay.android.appDemo4;

public interface PayBackListener {
	void PayFaild();

	void PayScuuess(int onMenu, String tradeNo);
}
