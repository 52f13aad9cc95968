/*
 * Shows a one-off introductory subscription offer over a looping animation and lets the user buy
 * it or dismiss the screen. onCreate binds the views, puts the screen in its loading state and
 * starts a billing check. The result arrives in onBillingChecked, which looks up the stored
 * offer's product and, once its details come back, fills in the prices through showOffer.
 * selectedOffer is set only from that product query; the trial button buys it when set and
 * otherwise just closes the screen. The close, no-thanks and up actions all go through
 * finishWithResult, so they share one result code and the slide-down exit.
 */
package org.pridara.duchinese.ui.views

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import purchase.BillingActivity
import billing.BaseBillingManager
import com.airbnb.lottie.LottieAnimationView
import app.core.AppUtils
import org.pridara.duchinese.models.json.JsonIntroductoryOffer
import org.pridara.yomuyomu.R
import products.ProductDetails
import app.storage.IntroductoryOfferStore
import java.text.NumberFormat
import java.util.Currency

class IntroductoryOfferActivity : BillingActivity() {

    companion object {
        private const val HIDDEN_VISIBILITY = View.GONE
    }

    /**
     * Read from the store on first access and kept for the life of the activity, so later writes
     * to the store are not seen here; null means no offer is stored.
     */
    private val introductoryOffer: JsonIntroductoryOffer? by lazy { IntroductoryOfferStore.get(this).read() }
    /**
     * Stays null until the product query returns a product whose id matches the stored offer id.
     */
    private var selectedOffer:  ProductDetails? = null

    private lateinit var animationContainerView: LinearLayout
    private lateinit var animationView: LottieAnimationView

    private lateinit var scrollViewContentView: LinearLayout

    private lateinit var discountTitleContainerView: LinearLayout
    private lateinit var priceOriginalLabel: TextView
    private lateinit var priceOfferLabel: TextView
    private lateinit var currencyLabel: TextView
    private lateinit var discountYearLabel: TextView
    private lateinit var discountDescriptionLabel: TextView
    private lateinit var priceContainerView: LinearLayout
    
    private lateinit var paymentDescriptionLabel: TextView

    private lateinit var startTrialButton: Button
    private lateinit var noThanksButton: Button
    private lateinit var closeButton: ImageButton
    private lateinit var loadingView: View

    /**
     * findViews must run before setupViews because every view field is lateinit and would throw if
     * read before it is assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introductory_offer)
        findViews()
        setupViews()
        checkBilling()
    }

    private fun findViews() {
        animationContainerView = findViewById(R.id.animationContainerView)
        animationView = findViewById(R.id.animation_view)

        scrollViewContentView = findViewById(R.id.scrollViewContentView)

        discountTitleContainerView = findViewById(R.id.discountTitleContainerView)
        priceOriginalLabel = findViewById(R.id.priceOriginalLabel)
        priceOfferLabel = findViewById(R.id.priceOfferLabel)
        currencyLabel = findViewById(R.id.currencyLabel)
        discountYearLabel = findViewById(R.id.discountYearLabel)
        discountDescriptionLabel = findViewById(R.id.discountDescriptionLabel)
        startTrialButton = findViewById(R.id.startTrialButton)
        noThanksButton = findViewById(R.id.noThanksButton)
        closeButton = findViewById(R.id.closeButton)
        priceContainerView = findViewById(R.id.priceContainerView)
        paymentDescriptionLabel = findViewById(R.id.paymentDescriptionLabel)
        loadingView = findViewById(R.id.loadingView)
    }

    private fun setupViews() {
        // Add strikethrough to original price
        priceOriginalLabel.paintFlags = priceOriginalLabel.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        startAnimations()
        addListeners()
        setLoadingState(true)
    }

    override fun onBillingChecked(success: Boolean) {
        // A failed billing check closes the screen directly rather than through finishWithResult,
        // so no result code or custom exit animation is set.
        if (!success) { finish(); return }
        // With no stored offer the method stops here and the screen stays in its loading state.
        val offerId = introductoryOffer?.offerId ?: return
        val products = ProductDetails.ofIds(offerId)
        // When the id maps to no product, or the query comes back empty or without a matching id,
        // the feedback dialog is shown in place of the offer.
        if (products.isEmpty()) { startPurchase(); return }
        queryProducts(object : BaseBillingManager.ProductsListener {
            override fun onEmpty() {
                startPurchase()
            }
            override fun onProducts(products: List<ProductDetails>) {
                // Matching by id picks the stored offer even if the query returns other products
                // ahead of it.
                selectedOffer = products.firstOrNull { p -> p.id == offerId }
                selectedOffer?.let { showOffer(it) } ?: startPurchase()
            }
        }, products)
    }

    private fun startPurchase() {
        AppUtils.showFeedbackDialog(this)
    }

    override fun onUpPressed() {
        finishWithResult()
    }

    override fun onPurchaseUpdated() {}

    // Layout

    private fun startAnimations() {
        animationView.playAnimation()
    }

    private fun addListeners() {
        // Posting defers the measurement until after the first layout pass, when the animation
        // container and content view have real heights instead of zero.
        animationContainerView.post { adjustLayoutHeights() }

        // Start trial button - triggers purchase flow
        startTrialButton.setOnClickListener { startTrial() }
        // No thanks button - closes activity
        noThanksButton.setOnClickListener { finishWithResult() }
        // Close button - closes activity
        closeButton.setOnClickListener { finishWithResult() }
    }

    private fun startTrial() {
        // Before the product details arrive, selectedOffer is null and a tap just closes the
        // screen; startPurchase with a product argument is the inherited purchase call, not the
        // no-argument feedback method above.
        selectedOffer?.let { startPurchase(it) } ?: finishWithResult()
    }

    private fun adjustLayoutHeights() {
        //Adjust the margin of the top of the scroll view so that it overlays the animation view
        val params = scrollViewContentView.layoutParams as FrameLayout.LayoutParams
        params.setMargins(0, animationContainerView.height, 0, 0)
        scrollViewContentView.layoutParams = params

        //Adjust the min height of the scroll view so that it occupies the whole screen
        val contentView = findViewById<View>(android.R.id.content)
        // For a content height of 2000 px and an animation container of 600 px, the top margin
        // becomes 600, and both this minimum height and the loading view height become 1400, so
        // the content starts under the animation and fills the rest of the screen.
        scrollViewContentView.minimumHeight = (contentView.height - params.topMargin)

        //Adjust the loading view so that it occupies the whole screen as well
        val loadingParams = loadingView.layoutParams as LinearLayout.LayoutParams
        loadingParams.height = (contentView.height - params.topMargin)
        loadingView.layoutParams = loadingParams
    }

    private fun setLoadingState(isLoading: Boolean) {
        // GONE removes views from layout, so the loading view and the offer content never take
        // space at the same time.
        loadingView.visibility = if (isLoading) View.VISIBLE else HIDDEN_VISIBILITY
        priceContainerView.visibility = if (isLoading) HIDDEN_VISIBILITY else View.VISIBLE
        paymentDescriptionLabel.visibility = if (isLoading) HIDDEN_VISIBILITY else View.VISIBLE
        discountTitleContainerView.visibility = if (isLoading) HIDDEN_VISIBILITY else View.VISIBLE
        startTrialButton.visibility = if (isLoading) HIDDEN_VISIBILITY else View.VISIBLE
        noThanksButton.visibility = if (isLoading) HIDDEN_VISIBILITY else View.VISIBLE
    }

    private fun finishWithResult() {
        setResult(1001)
        finish()
        // Called after finish so the exit slides down, with no enter animation for the screen
        // underneath.
        overridePendingTransition(0, R.anim.slide_down)
    }

    private fun showOffer(offer: ProductDetails) {
        // This runs before the discount branch, which may hide the title container again, so the
        // order of these steps matters.
        setLoadingState(false)
        val offerDetails = introductoryOffer ?: return
        val hasDiscount = offerDetails.isDiscount
        val offerPrice = offer.price()
        // Dividing by one minus the percentage as a fraction turns the offer price back into the
        // undiscounted price that is shown struck through; without a discount both prices are the
        // same.
        val originalPrice = if (hasDiscount) offerPrice / (1 - (offerDetails.offerPercentage / 100)) else offerPrice
        if (hasDiscount) {
            discountTitleContainerView.visibility = View.VISIBLE
            priceOriginalLabel.visibility = View.VISIBLE
            priceOriginalLabel.text = formatPrice(originalPrice, offer.currencyCode)
            discountYearLabel.text = getString(R.string.introductory_offer_discount_first_year)
        } else {
            discountTitleContainerView.visibility = HIDDEN_VISIBILITY
            priceOriginalLabel.visibility = HIDDEN_VISIBILITY
            discountYearLabel.text = getString(R.string.introductory_offer_discount_per_year)
        }
        currencyLabel.text = offer.currencyCode
        priceOfferLabel.text = formatPrice(offerPrice, offer.currencyCode)

        // The monthly figure is the offer price over twelve: 59.99 becomes 4.99916..., which
        // formatPrice rounds to 5.00.
        val monthlyPrice = offerPrice / 12
        discountDescriptionLabel.text = resources.getString(R.string.introductory_offer_discount_per_month,
                formatPrice(monthlyPrice, offer.currencyCode),
                offer.currencyCode)
    }

    /**
     * Uses the device's default locale for symbol placement and separators, always with two
     * decimals; Currency.getInstance throws IllegalArgumentException for a code that is not a
     * valid ISO 4217 code.
     */
    private fun formatPrice(price: Double, currency: String): String {
        val format = NumberFormat.getCurrencyInstance().apply {
            maximumFractionDigits = 2
            minimumFractionDigits = 2
            this.currency = Currency.getInstance(currency)
        }
        return format.format(price)
    }
}
