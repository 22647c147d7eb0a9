// Stand-in for com.rengwuxian.materialedittext.validation.RegexpValidator (MaterialEditText library):
// a validator that passes text matching a regular expression as a whole, and its error message.
package com.rengwuxian.materialedittext.validation;

import java.util.regex.Pattern;

public class RegexpValidator {
    private final String errorMessage;
    private final Pattern pattern;

    public RegexpValidator(String errorMessage, String regex) {
        this.errorMessage = errorMessage;
        this.pattern = Pattern.compile(regex);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isValid(CharSequence text) {
        return pattern.matcher(text).matches();
    }
}
