/*
 * Scroll listener for the chat message list. On each scroll-state change it may fade out the
 * history button. When the user starts dragging, it closes the input bar's panel or, if no panel
 * is showing, the soft keyboard. Every call reads the activity's message adapter and history
 * button directly, and a drag also reads the input bar and input field, so these fields must be
 * non-null whenever the list can scroll.
 */
package com.velbetro.sayhi;

import android.os.Build;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.AppUtils;

final class ChatScrollListener extends RecyclerView.OnScrollListener{

    final ChatActivity activity;
    final LinearLayoutManager layoutManager;
    ChatScrollListener(ChatActivity activity, LinearLayoutManager manager){
            this.activity=activity;
            layoutManager=manager;
        }
        @Override
        public final void onScrollStateChanged(RecyclerView rv, int newState) {
            // Once the first visible position is above 0 and the item count reaches 300, a visible history button fades out. The
            // VISIBLE check keeps the animation from replaying on later scroll events.
            if(layoutManager.findFirstVisibleItemPosition()>0 && activity.messageAdapter.getItemCount()>=300 &&
                    activity.historyButton.getVisibility()==View.VISIBLE
            ) {
                activity.historyButton.setVisibility(View.GONE);
                activity.historyButton.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
            }
            if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                // Only one of the two is closed per drag start: an open panel is hidden and the
                // keyboard is left as it is.
                if(activity.chatInputBar.helper.isPanelShowing()){
                    activity.chatInputBar.helper.hidePanel();
                }else{
                    AppUtils.hideKeyboard(activity, activity.inputText);
                }
                // The back callback is disabled only on API 33 and above; on older releases this
                // step is skipped when dragging starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    ChatActivity.getBackCallback(activity).setEnabled(false);
                }
            }
        }

    }
