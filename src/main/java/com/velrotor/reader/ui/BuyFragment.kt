/*
 * Connects to the billing client when its view is created and queries the configured subscription
 * SKUs once setup succeeds. It lists them through BuyAdapter, and a tap launches the store's
 * purchase flow. Results come back through billing callbacks, and every UI update is posted to the
 * view, so updates are dropped once the view is gone. The connection ends with the view.
 */
package com.velrotor.reader.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.velrotor.reader.R
import com.velrotor.reader.ui.buy.adapter.BuyAdapter
import com.velrotor.reader.ui.buy.adapter.BuyItemClickCallback
import com.velrotor.reader.ui.buy.data.BuyItem

/**
 * The subscriptions offered in the Play Store (R.array.buy_skus), one button each, bought through
 * the store. Access never comes from here: the server grants it once it has the paid purchase.
 */
class BuyFragment : Hilt_BuyFragment(), BuyItemClickCallback, PurchasesUpdatedListener {

    /**
     * Created in onViewCreated and ended in onDestroyView, so it lives as long as the view.
     */
    private lateinit var billingClient: BillingClient
    private lateinit var adapter: BuyAdapter
    private lateinit var message: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.login_buy_buy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        message = view.findViewById(R.id.buy_message)
        adapter = BuyAdapter(getAppResources(), this)
        view.findViewById<RecyclerView>(R.id.buy_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BuyFragment.adapter
        }
        billingClient = BillingClient.newBuilder(requireContext()).setListener(this).enablePendingPurchases().build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // Only an OK setup queries products; any other code leaves the list empty and
                // shows the unavailable message.
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    querySkus()
                } else {
                    showMessage(R.string.buy_unavailable)
                }
            }

            // A lost connection is reported with the same message as a failed setup.
            override fun onBillingServiceDisconnected() {
                showMessage(R.string.buy_unavailable)
            }
        })
    }

    private fun querySkus() {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(getAppResources().getStringArray(R.array.buy_skus).toList())
            .setType(BillingClient.SkuType.SUBS)
            .build()
        // view?.post drops the result when the view is already gone, so it never touches a
        // destroyed view.
        billingClient.querySkuDetailsAsync(params) { result, skuDetails ->
            view?.post {
                // An error code and an empty or null list both end in the no-products message.
                if (result.responseCode == BillingClient.BillingResponseCode.OK && !skuDetails.isNullOrEmpty()) {
                    adapter.submitList(skuDetails.map { BuyItem(it) })
                } else {
                    showMessage(R.string.buy_no_products)
                }
            }
        }
    }

    override fun onItemClick(buyItem: BuyItem) {
        val params = BillingFlowParams.newBuilder().setSkuDetails(buyItem.skuDetails).build()
        // A flow that fails to launch shows a message; a launched flow reports back through
        // onPurchasesUpdated.
        if (billingClient.launchBillingFlow(requireActivity(), params).responseCode != BillingClient.BillingResponseCode.OK) {
            showMessage(R.string.buy_unavailable)
        }
    }

    /** The store's answer to a purchase; a paid one still waits for the server's confirmation. */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        when (result.responseCode) {
            // OK only shows the pending text; the purchases list itself isn't read here.
            BillingClient.BillingResponseCode.OK -> showMessage(R.string.buy_purchase_pending)
            BillingClient.BillingResponseCode.USER_CANCELED -> Unit
            else -> showMessage(R.string.buy_failed)
        }
    }

    private fun showMessage(text: Int) {
        // Runs only while a view exists, and message was set in onViewCreated, so the lateinit is
        // initialised here.
        view?.post {
            message.text = getAppResources().getString(text)
            message.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        billingClient.endConnection()
        super.onDestroyView()
    }
}
