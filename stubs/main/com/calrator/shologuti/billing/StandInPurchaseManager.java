/**
 * Stand-in for a store's gdx-pay PurchaseManager (the base of the Google, Amazon and Samsung
 * stand-ins, and used as it is by the desktop start): no store is reached. Products have
 * information only once a test lists them, and a purchase is paid only once a test delivers it;
 * otherwise it is canceled. Nothing else can mark a purchase paid.
 */
package com.calrator.shologuti.billing;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInPurchaseManager implements PurchaseManager {

	private final String storeName;
	private final Map<String, Information> listedProducts = new HashMap<>();
	private final Map<String, Date> deliveredPurchases = new LinkedHashMap<>();
	private PurchaseObserver observer;

	public StandInPurchaseManager(String storeName) {
		this.storeName = storeName;
	}

	@Override
	public String storeName() {
		return storeName;
	}

	/** Keeps the observer, becomes installed and tells the observer. */
	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		synchronized (this) {
			this.observer = observer;
		}
		// Both config and autoFetchInformation are ignored, so no product information is fetched.
		// handleInstall is always reported at once on the calling thread, where a real store can
		// answer later or with handleInstallError.
		observer.handleInstall();
	}

	@Override
	public synchronized boolean installed() {
		return observer != null;
	}

	@Override
	public synchronized void dispose() {
		observer = null;
	}

	/** The listed product's information, else Information.UNAVAILABLE. */
	@Override
	public synchronized Information getInformation(String identifier) {
		return listedProducts.getOrDefault(identifier, Information.UNAVAILABLE);
	}

	/** Paid (handlePurchase) only for an id a test delivered; otherwise handlePurchaseCanceled. */
	@Override
	public void purchase(String identifier) {
		PurchaseObserver current;
		Date paidAt;
		synchronized (this) {
			current = requireInstalled();
			paidAt = deliveredPurchases.get(identifier);
		}
		if (paidAt == null) {
			// No store purchase flow runs. An id that no test delivered is reported canceled at
			// once, on the calling thread.
			current.handlePurchaseCanceled();
		} else {
			current.handlePurchase(transaction(identifier, paidAt));
		}
	}

	/** Restores the delivered purchases only; none by default. */
	@Override
	public void purchaseRestore() {
		PurchaseObserver current;
		List<Transaction> restored = new ArrayList<>();
		synchronized (this) {
			current = requireInstalled();
			deliveredPurchases.forEach((identifier, paidAt) -> restored.add(transaction(identifier, paidAt)));
		}
		current.handleRestore(restored.toArray(new Transaction[0]));
	}

	private PurchaseObserver requireInstalled() {
		if (observer == null) throw new IllegalStateException(storeName + " purchase manager is not installed");
		return observer;
	}

	private Transaction transaction(String identifier, Date paidAt) {
		Transaction transaction = new Transaction();
		transaction.setIdentifier(identifier);
		transaction.setStoreName(storeName);
		transaction.setPurchaseTime(new Date(paidAt.getTime()));
		return transaction;
	}

	/** Test control: the store lists this product with this pricing. */
	public synchronized void listProduct(String identifier, String localPricing, String currencyCode) {
		listedProducts.put(identifier, Information.newBuilder()
				.localName(identifier)
				.localPricing(localPricing)
				.priceCurrencyCode(currencyCode)
				.build());
	}

	/** Test control: the store has this product paid, so purchase and restore deliver it. */
	public synchronized void deliver(String identifier) {
		deliveredPurchases.putIfAbsent(identifier, new Date());
	}
}
