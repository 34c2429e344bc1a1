/*
 * Joins the list items with a fixed separator and emits the result only when it is non-empty, so
 * an empty list yields an empty object.
 */
package app.validation;

import android.text.TextUtils;

import java.util.List;

import unnamed.StringDecoder;

public class JoinedListValidator extends NonEmptyStringValidator {
    private static final String prefix = StringDecoder.decode(-6101691268144L);
    
    public JoinedListValidator(List<String> list) {
        super(TextUtils.join(StringDecoder.decode(-6093101333552L), list));
    }
}
