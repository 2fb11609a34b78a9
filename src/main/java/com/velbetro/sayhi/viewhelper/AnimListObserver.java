/*
 * Casts each value the observed LiveData emits to AnimationLoader2 and installs a new
 * AnimListActivity.AnimAdapter on the stored RecyclerView. The adapter is built from the activity
 * and listener given at construction. The previous adapter is replaced, not updated, and a value
 * of any other type fails the cast.
 */
package com.velbetro.sayhi.viewhelper;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.AnimationLoader2;

public final class AnimListObserver implements Observer {

	public final AnimListActivity activity;
	public final AnimListActivity.AnimAdapter.Listener listener;
	public final RecyclerView recyclerView;
	
	public AnimListObserver(AnimListActivity activity, 
			RecyclerView rv, AnimListActivity.AnimAdapter.Listener animSelectListener) {
		this.activity = activity;
		this.recyclerView = rv;
		this.listener = animSelectListener;
	}
	
	@Override
	public final void onChanged(Object value) {
		
		AnimationLoader2 animLoader = (AnimationLoader2)value;
		recyclerView.setAdapter(new AnimListActivity.AnimAdapter(activity, animLoader, listener));
	}

}
