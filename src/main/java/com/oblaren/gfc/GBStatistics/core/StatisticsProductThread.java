/*
 * Background worker that initialises the core if needed, adds one product record, then starts an
 * upload of the non-event records and saves them. Unlike log records, every product triggers an
 * upload at once.
 */
package com.oblaren.gfc.GBStatistics.core;

final class StatisticsProductThread extends Thread {
	private ProductThreadMessage threadMessage;

	public StatisticsProductThread(ProductThreadMessage threadMessage) {
		this.threadMessage = threadMessage;
	}

	@Override
	public final void run() {
		try {
			StatisticsCore.checkInit(threadMessage.context);
			StatisticsCore.addProduct(threadMessage.orderid,
					threadMessage.productid, threadMessage.status);
			StatisticsCore.uploadOthers(threadMessage.context);
			StatisticsCore.saveOthers(threadMessage.context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
