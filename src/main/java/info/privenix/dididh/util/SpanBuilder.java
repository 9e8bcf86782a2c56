package info.privenix.dididh.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Text that starts plain and gets styled pieces appended.
 */
public class SpanBuilder extends SpannableStringBuilder {

    public SpanBuilder(String text) {
        super(text);
    }

    public SpanBuilder append(CharSequence text, Object span) {
        // start is taken before appending, so the span covers exactly the new text: "Hi " plus
        // "Bob" gets a span from 3 to 6. EXCLUSIVE_EXCLUSIVE keeps text inserted later at either
        // edge unstyled.
        int start = length();
        append(text);
        setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
