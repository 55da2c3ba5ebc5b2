package io.rong.imlib.model;

/**
 * Stand-in for RongCloud's read receipt of a message.
 */
public class ReadReceiptInfo {
}
