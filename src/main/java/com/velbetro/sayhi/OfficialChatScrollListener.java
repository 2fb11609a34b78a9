package com.velbetro.sayhi;

import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener for the official chat. It hides the history view with a fade once the first visible
 * position is above 0 and the item count reaches 300.
 */
final class OfficialChatScrollListener extends RecyclerView.OnScrollListener {
        final ChatOfficialActivity activity;

        final LinearLayoutManager layoutManager;

        OfficialChatScrollListener(ChatOfficialActivity activity, LinearLayoutManager manager) {
            this.activity = activity;
            layoutManager = manager;
        }

        @Override
        public final void onScrollStateChanged(RecyclerView rv, int newState) {
            // Checking for VISIBLE first stops the fade from restarting on every scroll event.
            if (layoutManager.findFirstVisibleItemPosition() > 0 && activity.getAdapter().getItemCount() >= 300 &&
                    activity.getHistoryView().getVisibility() == View.VISIBLE
                    ) {
                activity.getHistoryView().setVisibility(View.GONE);
                activity.getHistoryView().startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
            }
        }

    }
