package com.velbetro.sayhi;

import android.database.Cursor;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import provider.ChatContract;

final class BubbleChatLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    final BubbleChatActivity.ChatFragment owner;

    BubbleChatLoaderCallbacks(BubbleChatActivity.ChatFragment owner) {
        this.owner = owner;
    }

    /**
     * The last path segment is the chat id's hashCode in decimal, so it can carry a leading minus
     * sign, e.g. "-123".
     */
    @Override
    public final Loader a() {
        BubbleChatActivity.ChatFragment f = owner;
        return new CursorLoader(f.n(),
                ChatContract.CONTENT_URI.buildUpon()
                        .appendPath("title")
                        .appendPath(String.valueOf(BubbleChatActivity.ChatFragment.peekChatId(f).hashCode()))
                        .build(),
                ChatActivity.PROJECTION);
    }

    @Override
    public final void b(Object object) {
        // The loaded cursor is swapped into the fragment's message adapter.
        BubbleChatActivity.ChatFragment.peekMessages(owner).swapCursor((Cursor) object);
    }
}
