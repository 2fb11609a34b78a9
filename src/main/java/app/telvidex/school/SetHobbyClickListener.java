/*
 * Binds one hobby row to its adapter, so a tap on the row calls HobbyAdapter.toggleHobby with that
 * adapter and that row's view holder; the clicked view itself is ignored.
 */
package app.telvidex.school;

import android.view.View;

public final class SetHobbyClickListener implements View.OnClickListener {
    public final SetHobbyActivity.HobbyAdapter adapter;
    public final SetHobbyActivity.HobbyViewHolder holder;

    public SetHobbyClickListener(SetHobbyActivity.HobbyAdapter adapter, SetHobbyActivity.HobbyViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        SetHobbyActivity.HobbyAdapter.toggleHobby(adapter, holder);
    }
}
