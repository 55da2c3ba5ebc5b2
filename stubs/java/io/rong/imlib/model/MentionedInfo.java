package io.rong.imlib.model;

/**
 * Stand-in for RongCloud's @-mention of a text message.
 */
public class MentionedInfo {
}
