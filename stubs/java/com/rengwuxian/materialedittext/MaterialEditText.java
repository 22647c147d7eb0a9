// Stand-in for com.rengwuxian.materialedittext.MaterialEditText (MaterialEditText library, the variant
// with a public isValidText field): an EditText whose regex validators run as the text changes.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.util.ArrayList;

public class MaterialEditText extends EditText {
    /** Whether the current text passes every validator; updated on each text change. */
    public boolean isValidText = true;
    private final ArrayList<RegexpValidator> validators = new ArrayList<>();
    private boolean autoValidate;

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added first, so isValidText is current when the app's own watchers run.
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                if (autoValidate) validate(); else isValidText = firstError() == null;
            }
        });
    }

    public void addValidator(RegexpValidator validator) {
        validators.add(validator);
        isValidText = firstError() == null;
    }

    /** With auto-validation on, every text change validates and shows the error message. */
    public void setAutoValidate(boolean autoValidate) {
        this.autoValidate = autoValidate;
        if (autoValidate) validate();
    }

    /** Runs the validators on the current text, shows the first failing one's message, returns the result. */
    public boolean validate() {
        String error = firstError();
        setError(error);
        return isValidText = error == null;
    }

    private String firstError() {
        for (RegexpValidator v : validators) if (!v.isValid(getText())) return v.getErrorMessage();
        return null;
    }
}
