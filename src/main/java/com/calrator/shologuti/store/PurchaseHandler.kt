/*
 * Wraps a gdx-pay PurchaseManager. initialize registers each InAppItem as an offer and installs an
 * observer. purchase and restorePurchases reach the manager only once it reports itself installed.
 * The observer maps each transaction identifier back to an InAppItem and passes it to
 * handlePurchase, which logs analytics and, for REMOVE_ADS, marks the item purchased and rebuilds
 * the store panel. The price and visible fields of the enum entries keep their declared values
 * until install succeeds.
 */
package com.calrator.shologuti.store

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.Offer
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver
import com.badlogic.gdx.pay.Transaction
import common.core.app.AnalyticsEvent
import com.common.app.PlatformStore
import com.calrator.shologuti.GameApp
import com.calrator.shologuti.GameConfig

class PurchaseHandler(val purchaseManager: PurchaseManager) {
    private val tag = PurchaseHandler::class.java.simpleName

    fun formatPrice(information: Information): String {
        return when (GameConfig.platformStore) {
            // For example, a localPricing of "$1.99" with the code "USD" gives "$1.99 USD" on Play
            // Store or App Store. Amazon and any other store use localPricing alone.
            PlatformStore.PLAY_STORE, PlatformStore.APP_STORE -> "${information.localPricing} ${information.priceCurrencyCode}"
            PlatformStore.AMAZON -> information.localPricing
            else -> information.localPricing
        }

    }

    /**
     * A linear scan over the entries. An unknown id returns INVALID rather than null.
     */
    fun findItemByIdentifier(identifier: String): InAppItem {
        InAppItem.values().forEach {
            if (it.productId == identifier) {
                return it
            }
        }
        return InAppItem.INVALID
    }

    fun purchase(inAppItem: InAppItem) {
        // A call made before install completes does nothing.
        if (purchaseManager.installed()) {
            purchaseManager.purchase(inAppItem.productId)
        }
    }

    fun restorePurchases() {
        if (purchaseManager.installed()) {
            purchaseManager.purchaseRestore()
        }
    }

    fun handlePurchase(main: GameApp, inAppItem: InAppItem, restored: Boolean) {
        if (!GameConfig.isLive) {
            Gdx.app.log(tag, "handlePurchase ${inAppItem.productId}")
        }

        // INVALID skips the analytics event and then falls through the when below, where only
        // REMOVE_ADS takes any action.
        if (inAppItem != InAppItem.INVALID) {
            if (restored) {
                main.logNamedEvent(AnalyticsEvent.PURCHASE_RESTORE, "identifier", inAppItem.productId)
            } else {
                main.logNamedEvent(AnalyticsEvent.PURCHASE_SUCCESS, "identifier", inAppItem.productId)
            }
        }

        when (inAppItem) {
            InAppItem.REMOVE_ADS -> {
                // Sets the purchased flag on the shared enum entry and rebuilds the store panel,
                // so the rebuilt row shows BOUGHT instead of BUY.
                main.acceptConsent()
                inAppItem.purchased = true
                main.settingsScreen.storePanel.refreshContent()
                main.logMessage(if (restored) "Purchase restored successfully." else "Successfully purchased.")
            }
            else -> {
            }
        }
    }

    fun initialize(main: GameApp) {
        val purchaseConfig = PurchaseManagerConfig()
        InAppItem.values().forEach {
            // Every entry, INVALID included, is registered as an offer with its type and product
            // id.
            purchaseConfig.addOffer(Offer().setType(it.type).setIdentifier(it.productId))
        }

        val transactionObserver = object : PurchaseObserver {
            override fun handlePurchaseCanceled() {
                main.logMessage("Purchase cancelled.")
            }

            override fun handlePurchase(transaction: Transaction) {
                val inAppItem = findItemByIdentifier(transaction.identifier)
                handlePurchase(main, inAppItem, false)
            }

            override fun handlePurchaseError(e: Throwable) {
                main.logException(e)
                if (!GameConfig.isLive) {
                    Gdx.app.log("HandlePurchase Error", e.message)
                }
            }

            override fun handleInstall() {
                InAppItem.values().forEach {
                    val information = purchaseManager.getInformation(it.productId)
                    // Information.UNAVAILABLE is treated like null, and either one hides the item.
                    if (information != null && information != Information.UNAVAILABLE) {
                        it.price = formatPrice(information)
                        it.visible = true
                    } else {
                        it.visible = false
                    }
                }

                // The automatic restore is skipped on iOS and when prefs.noAdsEnabled is already
                // true. Elsewhere the restored transactions come back through handleRestore.
                if (Gdx.app.type != Application.ApplicationType.iOS && !main.prefs.noAdsEnabled) {
                    purchaseManager.purchaseRestore()
                }
            }

            override fun handleInstallError(e: Throwable) {
                main.logException(e)
                if (!GameConfig.isLive) {
                    Gdx.app.log("handleInstallError ", e.message)
                }
            }

            override fun handleRestore(transactions: Array<Transaction>) {
                // Each restored transaction goes through handlePurchase with restored set to true,
                // which picks the restore event and the restore message.
                transactions.indices.forEach {
                    handlePurchase(main, findItemByIdentifier(transactions[it].identifier), true)
                }
            }

            override fun handleRestoreError(e: Throwable) {
                main.logException(e)
                if (!GameConfig.isLive) {
                    Gdx.app.log("Error during restore:", e.message)
                }
            }
        }

        // The final true asks the manager to fetch product information during install, and
        // handleInstall reads that information through getInformation.
        purchaseManager.install(transactionObserver, purchaseConfig, true)
    }
}
