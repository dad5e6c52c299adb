package com.s.as;

/**
 * Card link that reports card presence and exchanges command bytes for responses.
 */
public interface CardReader {
    boolean isCardPresent();
    byte[] transceive(byte[] command);
}
