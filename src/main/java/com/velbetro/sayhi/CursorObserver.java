/*
 * Lifecycle observer that casts each value it receives to a Cursor and swaps it into the message
 * adapter of the NotifyHintFragment's activity; a value that is not a Cursor throws
 * ClassCastException.
 */
package com.velbetro.sayhi;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.chat.ChatAdapter;

public final class CursorObserver implements Observer{
            public final ChatActivity.NotifyHintFragment owner;
            public CursorObserver(ChatActivity.NotifyHintFragment fragment){
                owner=fragment;
            }
            @Override
            public final void onChanged(Object o) {
                Cursor cursor = (Cursor) o;
                ChatAdapter.swapCursor(owner.activity.messageAdapter, cursor);
            }
        }
