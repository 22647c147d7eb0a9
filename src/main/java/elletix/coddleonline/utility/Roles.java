/*
 * Roles a user can hold; the receivers map stored role strings onto DOCTOR and ANM.
 */
package elletix.coddleonline.utility;

public enum Roles {
    DOCTOR,
    ANM,
    PATIENT
}
