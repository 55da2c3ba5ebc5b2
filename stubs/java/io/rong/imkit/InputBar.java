package io.rong.imkit;

/**
 * Stand-in for RongCloud's input bar styles: with the plugin (extension) button or the text field
 * alone.
 */
public class InputBar {
    public enum Style { STYLE_SWITCH_CONTAINER_EXTENSION, STYLE_CONTAINER }
}
