package com.velbetro.sayhi;

import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener for the official chat. It hides the history view with a fade once i1() is above
 * 0 and e() reaches 300.
 */
final class OfficialChatScrollListener extends RecyclerView.p_2 {
        final ChatOfficialActivity activity;

        final LinearLayoutManager layoutManager;

        OfficialChatScrollListener(ChatOfficialActivity activity, LinearLayoutManager manager) {
            this.activity = activity;
            layoutManager = manager;
        }

        @Override
        public final void a(int newState, RecyclerView rv) {
            // Checking for VISIBLE first stops the fade from restarting on every scroll event.
            if (layoutManager.i1() > 0 && ChatOfficialActivity.adapterOf(activity).e() >= 300 &&
                    ChatOfficialActivity.historyViewOf(activity).getVisibility() == View.VISIBLE
                    ) {
                ChatOfficialActivity.historyViewOf(activity).setVisibility(View.GONE);
                ChatOfficialActivity.historyViewOf(activity).startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
            }
        }

    }
