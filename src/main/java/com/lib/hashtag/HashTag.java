/*
 * Styles every #tag and, when enabled, every @mention inside a Spannable text, and reads the tag
 * words back out of those styles. refresh clears the text's character styles and then walks it
 * with highlightTags, which finds each tag with findTagEnd and has applySpans attach color,
 * background, style, optional font, optional underline, size and click spans built from the
 * current settings. getHashTags and getAtMentions recover tags by looking for spans that start on
 * the marker character. Setters only change fields, so text already styled keeps its look until
 * refresh runs again, while clicks go to whatever listener is set at click time.
 */
package com.lib.hashtag;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.hashtag.listeners.OnTagClickListener;
import com.lib.hashtag.views.HashTagView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class HashTag {

    /**
     * Passed unchanged to the listener on each click; it is null when the no-argument constructor
     * was used.
     */
    private final HashTagView view;

    /**
     * Read when a tag is clicked, not when spans are built, so a listener set after refresh still
     * receives clicks on tags already styled.
     */
    private OnTagClickListener listener;

    private int hashTagColor = Color.BLACK, hashTagBackground = Color.TRANSPARENT;

    private int atColor = Color.BLACK, atBackground = Color.TRANSPARENT;

    private float hashTagSize = 1.0f, atSize = 1.0f;

    private boolean boldHashTag, italicHashTag, underlineHashTag;

    private boolean boldAt, italicAt, underlineAt;

    /**
     * Hashtags start enabled and mentions disabled, so '@' is ignored by highlightTags until
     * setAtEnabled(true) is called.
     */
    private boolean hashTagEnabled = true, atEnabled;

    private Typeface hashTagTypeface, atTypeface;

    public HashTag() {
        this(null);
    }

    public HashTag(@Nullable HashTagView view) {
        this.view = view;
    }

    /**
     * Returns the exclusive end of the tag whose marker sits at start, stepping over letters and
     * digits only. For "a #b1 c" with start 2 the cursor stops at 5 on the space, giving the range
     * [2,5). A marker followed by a non-alphanumeric character yields start + 1, so the range
     * covers only the marker.
     */
    private int findTagEnd(@NonNull CharSequence text, int start) {
        int cursor = start + 1;
        while (cursor < text.length() && Character.isLetterOrDigit(text.charAt(cursor))) cursor++;
        return cursor;
    }

    @NonNull
    private List<String> extractTags(@NonNull CharSequence text, char tagChar) {
        // Each tag carries several spans that all begin on the same marker, so the set collapses
        // them to one entry while keeping first-seen order; the same word found at two positions
        // also appears once.
        Set<String> tags = new LinkedHashSet<>();
        // The text must be Spannable; any other CharSequence throws ClassCastException here.
        Spannable spans = (Spannable) text;

        // Any character style counts, including ones the caller added, as long as it starts on the
        // marker character; the returned word excludes the marker.
        for (CharacterStyle span : spans.getSpans(0, text.length(), CharacterStyle.class)) {
            if (text.charAt(spans.getSpanStart(span)) == tagChar) {
                tags.add(text.toString()
                        .substring(spans.getSpanStart(span) + 1, spans.getSpanEnd(span)));
            }
        }

        return new ArrayList<>(tags);
    }

    /**
     * Every span uses exclusive-exclusive flags, so characters typed right before or after a tag
     * are not pulled into its style.
     */
    private void applySpans(@NonNull CharSequence text, int start, int end, boolean hashTag) {
        Spannable spannable = (Spannable) text;
        spannable.setSpan(new ForegroundColorSpan(getColor(hashTag)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new BackgroundColorSpan(getBackground(hashTag)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(getStyle(hashTag)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Font and underline spans are added only when configured, while color, background, style,
        // size and click spans are added for every tag even when they match the default look.
        if (getTypeface(hashTag) != null) {
            spannable.setSpan(new FontSpan("", getTypeface(hashTag)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isUnderlined(hashTag)) {
            spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        spannable.setSpan(new RelativeSizeSpan(hashTag ? getHashTagSize() : getAtSize()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The click span covers the same range as the styles, and TagClickSpan reads that range
        // back to report which tag was tapped.
        spannable.setSpan(new TagClickSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private boolean isTagChar(char ch) {
        // '#' and '@' each start a tag only while their own flag is on; no other character ever
        // does.
        return (hashTagEnabled && ch == '#') || (atEnabled && ch == '@');
    }

    private void highlightTags(@NonNull CharSequence text) {
        // The bound stops one short of the end, so a marker in the last position gets no spans.
        // After a tag, scanning resumes at its end, so "#a#b" is styled as the two ranges [0,2)
        // and [2,4).
        for (int cursor = 0; cursor < text.length() - 1; ) {
            char current = text.charAt(cursor);
            if (isTagChar(current)) {
                int end = findTagEnd(text, cursor);
                // The marker picks the settings group: '#' uses the hashtag fields, '@' the
                // mention fields.
                applySpans(text, cursor, end, current == '#');
                cursor = end;
            } else cursor++;
        }
    }

    @ColorInt
    private int getColor(boolean hashTag) {
        return hashTag ? hashTagColor : atColor;
    }

    @ColorInt
    private int getBackground(boolean hashTag) {
        return hashTag ? hashTagBackground : atBackground;
    }

    private int getStyle(boolean hashTag) {
        // Maps the two flags to a Typeface style: both true gives BOLD_ITALIC, bold alone BOLD,
        // italic alone ITALIC, neither NORMAL.
        return hashTag ? (boldHashTag && italicHashTag ? Typeface.BOLD_ITALIC :
                (boldHashTag && !italicHashTag ? Typeface.BOLD : (!boldHashTag && italicHashTag ?
                        Typeface.ITALIC : Typeface.NORMAL))) : (boldAt && italicAt ?
                Typeface.BOLD_ITALIC : (boldAt && !italicAt ? Typeface.BOLD :
                        (!boldAt && italicAt ? Typeface.ITALIC : Typeface.NORMAL)));
    }

    private boolean isUnderlined(boolean hashTag) {
        return hashTag ? underlineHashTag : underlineAt;
    }

    @Nullable
    private Typeface getTypeface(boolean hashTag) {
        return hashTag ? hashTagTypeface : atTypeface;
    }

    @ColorInt
    public int getHashTagColor() {
        return hashTagColor;
    }

    public void setHashTagSize(float hashTagSize) {
        this.hashTagSize = hashTagSize;
    }

    public void setHashTagColor(@ColorInt int hashTagColor) {
        this.hashTagColor = hashTagColor;
    }

    public void setHashTagTypeface(@Nullable Typeface typeface) {
        this.hashTagTypeface = typeface;
    }

    public void setOnTagClickListener(@Nullable OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Removes every CharacterStyle span on the text, not just those added here, then styles it
     * again with the current settings; call it after any setter to see the change.
     */
    public void refresh(@NonNull CharSequence text) {
        Spannable spans = (Spannable) text;
        // getSpans hands back an array, so removing spans inside the loop does not disturb the
        // iteration.
        CharacterStyle[] spanners = spans.getSpans(0, text.length(), CharacterStyle.class);

        for (CharacterStyle span : spanners) {
            spans.removeSpan(span);
        }

        highlightTags(text);
    }

    public void setHashTagEnabled(boolean hashTagEnabled) {
        this.hashTagEnabled = hashTagEnabled;
    }

    @ColorInt
    public int getHashTagBackground() {
        return hashTagBackground;
    }

    @NonNull
    public List<String> getHashTags(@NonNull CharSequence text) {
        return extractTags(text, '#');
    }

    public void setAtSize(float atSize) {
        this.atSize = atSize;
    }

    public void setHashTagBackground(@ColorInt int hashTagBackground) {
        this.hashTagBackground = hashTagBackground;
    }

    public void setAtTypeface(@Nullable Typeface typeface) {
        this.atTypeface = typeface;
    }

    public void setAtEnabled(boolean atEnabled) {
        this.atEnabled = atEnabled;
    }

    @ColorInt
    public int getAtBackground() {
        return atBackground;
    }

    @NonNull
    public List<String> getAtMentions(@NonNull CharSequence text) {
        return extractTags(text, '@');
    }

    public void setBoldHashTag(boolean boldHashTag) {
        this.boldHashTag = boldHashTag;
    }

    public void setAtBackground(@ColorInt int atBackground) {
        this.atBackground = atBackground;
    }

    @ColorInt
    public int getAtColor() {
        return atColor;
    }

    public void setAtColor(@ColorInt int atColor) {
        this.atColor = atColor;
    }

    public void setBoldAt(boolean boldAt) {
        this.boldAt = boldAt;
    }

    /**
     * A zero or negative size is written back into the field as 1.0, so a relative size of zero
     * never reaches a span.
     */
    public float getHashTagSize() {
        if (hashTagSize <= 0)
            hashTagSize = 1.0f;

        return hashTagSize;
    }

    public void setItalicHashTag(boolean italicHashTag) {
        this.italicHashTag = italicHashTag;
    }

    /**
     * Same correction as for hashtags, applied to the mention size.
     */
    public float getAtSize() {
        if (atSize <= 0)
            atSize = 1.0f;

        return atSize;
    }

    public void setItalicAt(boolean italicAt) {
        this.italicAt = italicAt;
    }

    public void setUnderlineHashTag(boolean underlineHashTag) {
        this.underlineHashTag = underlineHashTag;
    }

    public void setUnderlineAt(boolean underlineAt) {
        this.underlineAt = underlineAt;
    }

    /**
     * Applies a Typeface object straight to the paint, both when drawing and when measuring, so
     * layout widths match the drawn glyphs.
     */
    private class FontSpan extends TypefaceSpan {

        private final Typeface typeface;

        public FontSpan(@NonNull String family, @NonNull Typeface typeface) {
            super(family);
            this.typeface = typeface;
        }

        /**
         * Keeps any bold or italic the paint already had that the new typeface lacks by faking it.
         * With an old BOLD_ITALIC typeface and a new NORMAL one, fakeStyle is BOLD_ITALIC &
         * ~NORMAL = BOLD_ITALIC, so fake bold and a -0.25 skew are both set. The old typeface must
         * be read before setTypeface replaces it.
         */
        private void applyFont(@NonNull Paint paint) {
            Typeface oldTypeface = paint.getTypeface();
            int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
            int fakeStyle = oldStyle & ~typeface.getStyle();

            if ((fakeStyle & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fakeStyle & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            applyFont(textPaint);
        }

        @Override
        public void updateMeasureState(@NonNull TextPaint paint) {
            applyFont(paint);
        }
    }

    /**
     * Forwards taps on a tag to the listener with the marker character and the word after it.
     */
    private class TagClickSpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            // The widget must be a TextView whose text holds this span, since the span's own range
            // is looked up in that text.
            CharSequence text = ((TextView) widget).getText();
            Spanned spanned = (Spanned) text;

            // For a tap on "#b1" spanning [2,5), the listener gets '#' and "b1" along with the
            // view from the constructor, which may be null.
            if (listener != null)
                listener.onTagClick(view, text.charAt(spanned.getSpanStart(this)),
                        text.subSequence(spanned.getSpanStart(this) + 1,
                                spanned.getSpanEnd(this)).toString());
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Keeps the tag's own styling instead of the default link look.
        }
    }
}
