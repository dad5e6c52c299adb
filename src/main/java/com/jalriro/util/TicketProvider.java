package com.jalriro.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out small numeric tickets for values, so a value can be found again from a number that
 * crosses a boundary (JS timers, activity request codes). Tickets stay within 1..0xFFFF, the range
 * of an activity request code, and a ticket in use is never issued twice.
 */
public class TicketProvider<T> {

    public static final class NullTicket {
        private NullTicket() { }
    }

    public static final NullTicket NULL = new NullTicket();

    private static final long MAX_TICKET = 0xFFFF;

    private final Map<Long, T> values = new HashMap<>();
    private long last = 0;

    public synchronized long issue(T value) {
        if (values.size() >= MAX_TICKET) {
            throw new IllegalStateException("No free ticket");
        }
        do {
            last = last >= MAX_TICKET ? 1 : last + 1;
        } while (values.containsKey(last));
        values.put(last, value);
        return last;
    }

    /**
     * The value held by the ticket, or null once it is invalidated.
     */
    public synchronized T value(long ticket) {
        return values.get(ticket);
    }

    /**
     * Releases the ticket and returns the value it held, or null.
     */
    public synchronized T invalidate(long ticket) {
        return values.remove(ticket);
    }
}
