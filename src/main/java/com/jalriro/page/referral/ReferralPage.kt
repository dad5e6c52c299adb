/*
 * Shows a referral widget in a fragment's web view. The page turns JSON arguments into an
 * ImpactWidget and hands it to its ReferralFragment. The fragment signs the user with sign and
 * runs a widget upsert through a SquatchAndroid client bound to the web view. That client exists
 * only between onViewCreated and onDestroyView. A completed upsert reveals the web view after a
 * short delay, and a failed one reports back through ReferralFragmentListener, which the page
 * turns into a "widget:error" trigger.
 */
package com.jalriro.page.referral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalriro.JalriroApp
import com.jalriro.databinding.PageReferralBinding
import com.jalriro.jsenv.NativeKeyVault
import com.jalriro.page.internal.BaseFragment
import com.jalriro.page.internal.BasePage
import com.jalriro.util.ManifestUtil
import com.saasquatch.android.SquatchAndroid
import com.saasquatch.android.input.AndroidRenderWidgetOptions
import com.saasquatch.sdk.input.WidgetType
import com.saasquatch.sdk.input.WidgetUpsertInput

import io.jsonwebtoken.Jwts
import io.jsonwebtoken.security.Keys
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

private const val TAG = "ReferralPage"

/**
 * Builds a compact JWS whose "user" claim uses the email as id, accountId and email, and adds both
 * names. It is signed with an HMAC key made from the auth token's bytes, and the header kid is the
 * account SID.
 */
fun sign(user: ReferralUser): String {
    val keyVault = NativeKeyVault()

    val jws = Jwts.builder()
        .header()
        .add("alg", "HS256")
        .add("typ", "JWT")
        .add("kid", keyVault.retrieveValue(NativeKeyVault.Key.IMPACT_SDK_ACCOUNT_SID))
        .and()

    val user = mapOf(
        "id" to user.email,
        "accountId" to user.email,
        "firstName" to user.firstName,
        "lastName" to user.lastName,
        "email" to user.email,
    )

    val authToken = keyVault.retrieveValue(NativeKeyVault.Key.IMPACT_SDK_AUTH_TOKEN)
    // hmacShaKeyFor throws if the token yields fewer than 32 bytes.
    val key = Keys.hmacShaKeyFor(authToken.toByteArray())

    return jws.claim("user", user).signWith(key).compact()
}

internal class ReferralPage : BasePage(), ReferralJSBridge, ReferralFragmentListener {

    internal class ReferralFragment : BaseFragment() {
        private var subscription: Disposable? = null
        private var client: SquatchAndroid? = null
        private var _binding: PageReferralBinding? = null
        /**
         * Throws if read before onCreateView or after onDestroyView.
         */
        private val binding get() = _binding!!
        var listener: ReferralFragmentListener? = null


        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            _binding = PageReferralBinding.inflate(inflater, container, false)
            return binding.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            setupClient()
        }

        /**
         * Closing the client and disposing the subscription here keeps a pending upsert from
         * reaching the released binding.
         */
        override fun onDestroyView() {
            super.onDestroyView()
            _binding = null
            client?.close()
            client = null

            subscription?.dispose()
            subscription = null
        }

        override fun onDestroy() {
            super.onDestroy()
            listener = null
        }

        /**
         * Does nothing while client is null. A second call disposes the first upsert, so only the
         * latest widget can reveal or fail the view.
         */
        fun loadWidget(widget: ReferralWidget) {
            client?.let {

                val userJwt = sign(widget.user)

                // onErrorResumeNext swallows the error, so remember it for doOnComplete
                var onErrorOccurred = false

                subscription?.dispose()
                subscription = Flowable.fromPublisher(
                    it.widgetUpsert(
                        WidgetUpsertInput.newBuilder()
                            .setUserInputWithUserJwt(userJwt)
                            .setWidgetType(
                                WidgetType.ofProgramWidget(
                                    widget.program, widget.key
                                )
                            )
                            .setEngagementMedium("MOBILE")
                            .build(),
                        null,
                        AndroidRenderWidgetOptions.ofWebView(binding.webView)
                    )
                ).doOnError {
                    binding.webView.visibility = View.GONE
                    onErrorOccurred = true
                }.onErrorResumeNext { t: Throwable ->
                    JalriroApp.singleton.telemetry.logError(TAG, t)
                    Flowable.empty()
                }.doOnComplete {
                    // Runs for both outcomes, because onErrorResumeNext turned the error into an
                    // empty completion.
                    if (onErrorOccurred) {
                        onWidgetFailure()
                    } else {
                        showContent()
                    }
                }.subscribe()
            }
        }

        private fun setupClient() {
            // client stays null when getMetadata returns null for impactTenant.
            client = ManifestUtil.getMetadata("impactTenant")?.let {
                SquatchAndroid.createForTenant(it)
            }
        }

        private fun showContent() {
            // If the web view is already shown, skip so that a repeated completion does not run
            // the delayed reveal again.
            if (binding.webView.visibility == View.VISIBLE) return

            CoroutineScope(Dispatchers.Main).launch {
                delay(WEB_VIEW_RENDERING_TOLERANCE)

                // The fragment may have been hidden or detached during the delay.
                if (!isVisible) return@launch

                binding.loadingView.visibility = View.GONE
                binding.webView.visibility = View.VISIBLE
            }
        }

        private fun onWidgetFailure() {
            binding.loadingView.visibility = View.GONE
            listener?.onWidgetFailure()
        }

        companion object {
            /**
             * Milliseconds to wait after the upsert completes before showing the web view.
             */
            const val WEB_VIEW_RENDERING_TOLERANCE: Long = 250
        }
    }

    /**
     * Created once, so getFragment and loadWidgetWithArgs always use the same fragment.
     */
    private val referralFragment: ReferralFragment by lazy { ReferralFragment().apply { listener = this@ReferralPage } }

    override fun getFragment(): BaseFragment = referralFragment

    override fun loadWidgetWithArgs(args: JSONObject) {
        // ImpactWidget throws a JSONException if key, program or user is missing.
        referralFragment.loadWidget(ImpactWidget(args))
    }

    override fun onWidgetFailure() {
        trigger("widget:error")
    }
}
