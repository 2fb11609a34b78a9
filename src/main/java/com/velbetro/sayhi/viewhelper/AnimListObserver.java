package com.velbetro.sayhi.viewhelper;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import util.AnimLoader;

/**
 * Expects AnimLoader values; anything else fails the cast. Every change sets a brand-new adapter,
 * so nothing from the previous adapter is kept.
 */
public final class AnimListObserver implements Observer {

	public final AnimListActivity activity;
	public final AnimListActivity.AnimAdapter.Listener listener;
	public final RecyclerView recyclerView;
	
	public AnimListObserver(AnimListActivity activity, 
			RecyclerView rv, AnimCallbackArgs animSelectListener) {
		this.activity = activity;
		this.recyclerView = rv;
		this.listener = animSelectListener;
	}
	
	@Override
	public final void onChanged(Object value) {
		
		AnimLoader animLoader = (AnimLoader)value;
		recyclerView.C0(new AnimListActivity.AnimAdapter(activity, animLoader, listener));
	}

}
