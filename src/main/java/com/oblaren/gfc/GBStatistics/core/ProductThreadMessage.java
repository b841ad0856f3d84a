/*
 * Carries the context plus an order id, product id and status from the controller to a product
 * worker thread, which records them as one product entry.
 */
package com.oblaren.gfc.GBStatistics.core;

import android.content.Context;

final class ProductThreadMessage {
	public Context context;
	public String orderid;
	public String productid;
	public String status;

	public ProductThreadMessage(Context context, String orderid, String productid,
			String status) {
		this.context = context;
		this.orderid = orderid;
		this.productid = productid;
		this.status = status;
	}
}
