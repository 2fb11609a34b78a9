/*
 * Loads the fragment's chat messages through a CursorLoader and pushes each finished cursor into
 * the fragment's message LiveData. The query is built from the chat id the fragment holds.
 */
package com.velbetro.sayhi;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import provider.ChatContract;

final class BubbleChatLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    final BubbleChatActivity.ChatFragment owner;

    BubbleChatLoaderCallbacks(BubbleChatActivity.ChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        BubbleChatActivity.ChatFragment f = owner;
        // The URI is CONTENT_URI/title/<hash of the chat id>, so a chat id whose hashCode is 12345
        // queries .../title/12345. No selection, arguments or sort order are passed.
        return new CursorLoader(f.getContext(),
                ChatContract.CONTENT_URI.buildUpon()
                        .appendPath("title")
                        .appendPath(String.valueOf(BubbleChatActivity.ChatFragment.peekChatId(f).hashCode()))
                        .build(),
                ChatActivity.PROJECTION, null, null, null);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor object) {
        // The loaded cursor is handed to the fragment's message LiveData.
        BubbleChatActivity.ChatFragment.peekMessages(owner).setValue((Cursor) object);
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
    }
}
