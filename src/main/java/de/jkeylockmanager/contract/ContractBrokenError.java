/*
 * Error raised when a contract check fails, prefixing its message with "contract broken: ".
 */
package de.jkeylockmanager.contract;

class ContractBrokenError extends Error {

    private static final long serialVersionUID = -5111361891728626973L;

    ContractBrokenError(final String message) {
        super(String.format("contract broken: %s", message));
    }
}
