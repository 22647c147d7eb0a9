package elletix.coddleonline.utility;

/**
 * Patterns for the form validators; each accepts what the message shown beside it asks for.
 * Each is anchored, so a field's whole text must match.
 */
public class RegexPattern {
    // Anything with at least one non-blank character.
    public static final String EmptyPattern = "^(?:(?s).*\\S.*)$";
    // Text holding at least one letter.
    public static final String EmptyWithCharacterPattern = "^(?:(?s).*[A-Za-z].*)$";
    // Letters, digits, dots and spaces, with at least one letter or digit (as in "Dr. Asha Mehta").
    public static final String FullnamePattern = "^(?:[A-Za-z0-9. ]*[A-Za-z0-9][A-Za-z0-9. ]*)$";
    // A day as Utility shows it, e.g. "05 Mar 2024".
    public static final String DatePattern = "^(?:\\d{2} [A-Za-z]{3} \\d{4})$";
    // IPv4 address with an optional port, e.g. "192.168.1.5" or "127.0.0.1:8080".
    public static final String IPAddressPattern =
            "^(?:((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d{1,5})?)$";
    public static final String EmailPattern = "^(?:[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,})$";
    // At least 7 characters with a capital letter and a character that is neither letter nor digit.
    public static final String PasswordPattern = "^(?:(?=.*[A-Z])(?=.*[^A-Za-z0-9]).{7,})$";
    public static final String MobilenumberPattern = "^(?:\\d{10})$";
    public static final String PhonenumberPattern = "^(?:\\d{8}|\\d{10,11})$";
    public static final String TelephoneNumberPattern = "^(?:\\d{8}|\\d{11})$";
    // 10 to 100
    public static final String AgePattern = "^(?:[1-9]\\d|100)$";
    // 1 to 100
    public static final String MarriedyearsPattern = "^(?:[1-9]\\d?|100)$";
    // 1 to 11, or blank
    public static final String MarriedmonthsPattern = "^(?:[1-9]|1[01])?$";
    // One or two digits, or blank
    public static final String PregnancyAgePattern = "^(?:\\d{1,2})?$";
    // A whole or decimal number
    public static final String DecimalVisits = "^(?:\\d+(\\.\\d+)?)$";
    // Infant weight: a whole or decimal number
    public static final String ChildWeight = "^(?:\\d+(\\.\\d+)?)$";
    // 1 to 300, decimals allowed below 300
    public static final String WeightPattern = "^(?:([1-9]\\d?|[12]\\d\\d)(\\.\\d+)?|300)$";
    // 0 to 250
    public static final String SystolicPattern = "^(?:\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|250)$";
    // 0 to 150
    public static final String DiastolicPattern = "^(?:\\d|[1-9]\\d|1[0-4]\\d|150)$";
}
