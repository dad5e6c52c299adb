/*
 * Singleton component contract whose single method hands out the simulated cots service.
 */
package com.stripe.cots.simulator;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {Object.class, Object.class, Object.class, SimulatedCotsServiceModule.class})
public interface SimulatedCotsComponent {
    Object cotsService();
}
