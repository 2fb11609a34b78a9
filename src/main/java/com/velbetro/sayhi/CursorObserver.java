package com.velbetro.sayhi;

import android.database.Cursor;

import androidx.lifecycle.w_2;

/**
 * Swaps each new Cursor into the message adapter; the observed value must be a Cursor, or the cast
 * throws.
 */
public final class CursorObserver implements w_2{
            public final ChatActivity.NotifyHintFragment owner;
            public CursorObserver(ChatActivity.NotifyHintFragment fragment){
                owner=fragment;
            }
            @Override
            public final void b(Object o) {
                Cursor cursor = (Cursor) o;
                owner.activity.messageAdapter.swapCursor(cursor);
            }
        }
