/*
 * Packages a single notifyItemChanged call on an AnimListActivity adapter as a Runnable that can
 * be posted for later; any exception from that call is caught and printed.
 */
package com.velbetro.sayhi.viewhelper;

/**
 * 调用适配器的 {@code j(position)}，出错时只打印堆栈
 *
 */
public final class NotifyItemRunnable implements Runnable {
	
	public final AnimListActivity.AnimAdapter adapter;
    public final int position;
    
	public NotifyItemRunnable(AnimListActivity.AnimAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void run() {
		try {
			adapter.notifyItemChanged(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
