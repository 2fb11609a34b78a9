/*
 * Counts the stored chat rows through the ChatDataContentProvider, turns the count into a page
 * count, and then posts a page-label refresh to the UI thread. The query runs on whatever thread
 * executes this runnable; only the label update moves to the UI thread.
 */
package com.velbetro.sayhi;

import android.database.Cursor;

import provider.ChatDataContentProvider;

final class HistoryCountRunnable implements Runnable {
        final HistoryActivity activity;
        HistoryCountRunnable(HistoryActivity activity){
            this.activity=activity;
        }
        @Override
        public final void run() {
            // The selection goes to the provider as a literal "title=<value>" string with no
            // selection arguments.
            final String chatKey;
            // A non-empty userId selects rows by its hashCode; otherwise the chat key is used.
            if(HistoryActivity.peekChatInfo(activity).userId.length()>0) {
                chatKey = "title="
                        + HistoryActivity.peekChatInfo(activity).userId.hashCode();
            }else{
                chatKey = "title="
                        + HistoryActivity.peekChatKey(activity);
            }
            final Cursor c = activity.getContentResolver().query(ChatDataContentProvider.CONTENT_URI
                    , null, chatKey, null, null);
            // Page count rounds up: 250 rows give 250/100 + 1 = 3 pages, 200 rows give exactly 2,
            // and 0 rows give 0.
            final int count = c.getCount();
            // 100 entries per page
            HistoryActivity.setPageCount(activity, count % 100 == 0 ? (count / 100) :
                    (count / 100 + 1));
            c.close();
            // setPageCount has already run at this point, so updatePageLabel reads the new value.
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    HistoryActivity.updatePageLabel(activity);
                }
            });
        }
    }
