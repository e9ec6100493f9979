package com.lib.hashtag.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lib.hashtag.HashTag;
import com.lib.hashtag.HashTagIds;
import com.lib.hashtag.listeners.OnTagClickListener;

/**
 * A TextView that highlights the # tags (and @ mentions when trackAt is set) of its text with the
 * styling read from its attributes, and reports a tapped tag.
 */
public class HashTagView extends TextView {

    private HashTag hashTag;

    public HashTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HashTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hashTag = new HashTag(this);

        TypedArray a = context.obtainStyledAttributes(attrs, HashTagIds.Styleable.HashTagView, defStyleAttr, 0);
        hashTag.setHashTagColor(a.getColor(HashTagIds.Styleable.HashTagView_hashTagColor, hashTag.getHashTagColor()));
        hashTag.setHashTagBackground(a.getColor(HashTagIds.Styleable.HashTagView_hastTagBackground, hashTag.getHashTagBackground()));
        hashTag.setHashTagSize(a.getFloat(HashTagIds.Styleable.HashTagView_hashTagSize, hashTag.getHashTagSize()));
        hashTag.setBoldHashTag(a.getBoolean(HashTagIds.Styleable.HashTagView_boldHashTag, false));
        hashTag.setItalicHashTag(a.getBoolean(HashTagIds.Styleable.HashTagView_italicHashTag, false));
        hashTag.setUnderlineHashTag(a.getBoolean(HashTagIds.Styleable.HashTagView_underlineHashTag, false));
        hashTag.setHashTagTypeface(loadFont(a.getString(HashTagIds.Styleable.HashTagView_hashTagFont)));
        hashTag.setHashTagEnabled(a.getBoolean(HashTagIds.Styleable.HashTagView_trackHashTag, true));

        hashTag.setAtColor(a.getColor(HashTagIds.Styleable.HashTagView_atColor, hashTag.getAtColor()));
        hashTag.setAtBackground(a.getColor(HashTagIds.Styleable.HashTagView_atBackground, hashTag.getAtBackground()));
        hashTag.setAtSize(a.getFloat(HashTagIds.Styleable.HashTagView_atSize, hashTag.getAtSize()));
        hashTag.setBoldAt(a.getBoolean(HashTagIds.Styleable.HashTagView_boldAt, false));
        hashTag.setItalicAt(a.getBoolean(HashTagIds.Styleable.HashTagView_italicAt, false));
        hashTag.setUnderlineAt(a.getBoolean(HashTagIds.Styleable.HashTagView_underlineAt, false));
        hashTag.setAtTypeface(loadFont(a.getString(HashTagIds.Styleable.HashTagView_atFont)));
        hashTag.setAtEnabled(a.getBoolean(HashTagIds.Styleable.HashTagView_trackAt, false));

        // fontName is the font of the whole text, tags included unless they have their own.
        Typeface font = loadFont(a.getString(HashTagIds.Styleable.HashTagView_fontName));
        if (font != null)
            setTypeface(font);
        a.recycle();

        // The tags are ClickableSpans, which only receive taps through a link movement method.
        setMovementMethod(LinkMovementMethod.getInstance());
        // The text from the layout was set before hashTag existed.
        setText(getText());
    }

    /**
     * A font attribute names a font file in the assets, as "fonts/x.ttf"; none gives null.
     */
    private Typeface loadFont(String path) {
        return path == null ? null : Typeface.createFromAsset(getContext().getAssets(), path);
    }

    /**
     * The text is kept as a Spannable so the tag spans can be attached to it. Runs before the
     * constructor body too, while hashTag is still null.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, BufferType.SPANNABLE);
        if (hashTag != null)
            hashTag.refresh(getText());
    }

    /**
     * Only a touch that starts on a tag belongs to the view, so a tap beside the tags reaches the
     * row the view sits in, as with a plain TextView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getLayout() != null) {
            int line = getLayout().getLineForVertical((int) event.getY() - getTotalPaddingTop() + getScrollY());
            int offset = getLayout().getOffsetForHorizontal(line, event.getX() - getTotalPaddingLeft() + getScrollX());
            if (((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class).length == 0)
                return false;
        }
        return super.onTouchEvent(event);
    }

    public void setOnHashTagClickListener(OnTagClickListener listener) {
        hashTag.setOnTagClickListener(listener);
    }
}
