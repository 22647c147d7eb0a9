package elletix.coddleonline.activities;

/**
 * Type of ImmunizationFragment's touch-listener field; nothing constructs or calls it.
 */
public class MultiTouchListner {
}
