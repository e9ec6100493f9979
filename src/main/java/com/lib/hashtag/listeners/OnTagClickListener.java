package com.lib.hashtag.listeners;

import androidx.annotation.Nullable;

import com.lib.hashtag.views.HashTagView;

/**
 * Receives a tapped tag: its char ('#' or '@') and the name after it.
 */
public interface OnTagClickListener {

    void onTagClick(@Nullable HashTagView view, char tagChar, String tag);
}
