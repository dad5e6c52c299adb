/*
 * Creates a ThetaRepository instance for the given URL on the IO dispatcher. Only failures are
 * reported: the text of the three caught exception types goes to onFailure on that IO thread, and
 * other exceptions propagate to the caller.
 */
package com.jalriro.page.vdom.primitive

import com.ricoh360.thetaclient.ThetaRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun connectToThreeSixty(thetaUrl: String, onFailure: (String) -> Unit) {
    withContext(Dispatchers.IO) {
        try {
            ThetaRepository.newInstance(thetaUrl)
        } catch (err: ThetaRepository.ThetaWebApiException) {
            onFailure(err.toString())
        } catch (err: ThetaRepository.NotConnectedException) {
            onFailure(err.toString())
        } catch (err: ThetaRepository.ThetaUnauthorizedException) {
            onFailure(err.toString())
        }
    }
}
