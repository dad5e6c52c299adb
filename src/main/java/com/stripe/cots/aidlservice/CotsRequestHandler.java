/*
 * Declares the requests a reader service must answer: discovering, activating, updating and
 * disconnecting a reader; collecting a payment method or cancelling that; collecting a PIN;
 * simulated collection and a faked contactless outcome; and stopping the AIDL server.
 */
package com.stripe.cots.aidlservice;

/**
 * Each method takes exactly one request object and returns its matching response type directly.
 * The simulator module supplies an implementation by casting a SimulatedCotsServiceRequestHandler
 * to this interface.
 */
public interface CotsRequestHandler {
    CotsActivateReaderResponse activateReader(CotsActivateReaderRequest cotsActivateReaderRequest);

    CotsCancelCollectPaymentMethodResponse cancelCollectPaymentMethod(CotsCancelCollectPaymentMethodRequest cotsCancelCollectPaymentMethodRequest);

    CotsCollectPaymentMethodResponse collectPaymentMethod(CotsCollectPaymentMethodRequest cotsCollectPaymentMethodRequest);

    CotsCollectPinResponse collectPin(CotsCollectPinRequest cotsCollectPinRequest);

    CotsDiscoverReaderResponse discoverReader(CotsDiscoverReaderRequest cotsDiscoverReaderRequest);

    CotsDisconnectReaderResponse disconnectReader(CotsDisconnectReaderRequest cotsDisconnectReaderRequest);

    CotsKillAidlServerResponse killAidlServer(CotsKillAidlServerRequest cotsKillAidlServerRequest);

    CotsSetFakedContactlessOutcomeResponse setFakedContactlessOutcome(CotsSetFakedContactlessOutcomeRequest cotsSetFakedContactlessOutcomeRequest);

    CotsSimulatedCollectPaymentMethodResponse simulateCollectPaymentMethod(CotsSimulatedCollectPaymentMethodRequest cotsSimulatedCollectPaymentMethodRequest);

    CotsUpdateReaderResponse updateReader(CotsUpdateReaderRequest cotsUpdateReaderRequest);
}
