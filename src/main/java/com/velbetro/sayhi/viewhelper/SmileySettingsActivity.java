/*
 * Shows the user's chosen smiley plugins in a RecyclerView where they can be reordered or removed,
 * and hands the edited list back to the caller. The caller passes plugin names under the
 * "app.him.dt" extra. SmileyAdapter matches each name to a ThemeDescriptor and owns the
 * ItemTouchHelper that drives TouchCallback. The toolbar's sort item switches between remove mode
 * and drag-handle mode. Going back or pressing home turns the list back into names and returns it
 * as the result.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.telvidex.hi.R;

import com.velbetro.sayhi.SwipeActionBarActivity;

import java.util.ArrayList;
import java.util.Collections;

import app.billing.ActivityFinisher;
import app.billing.AppUtils;
import app.chat.model.ThemeDescriptor;
import flags.BitUtils;
import decoration.SpacingDecoration;

public class SmileySettingsActivity extends SwipeActionBarActivity {

	/**
	 * Implemented by view holders that can show and clear a highlight.
	 */
	public interface Highlightable {
		void highlight();

		void clearHighlight();
	}

	/**
	 * Marker for adapters driven by {@link TouchCallback}.
	 */
	public interface ItemTouchAdapter {
		
	}

	/**
	 * Drives both drag and swipe for the list. It casts its adapter to SmileyAdapter, so it can
	 * only be given one.
	 */
	public static final class TouchCallback extends ItemTouchHelper.Callback {
		private final ItemTouchAdapter adapter;
		
		public TouchCallback(ItemTouchAdapter adapter) {
			this.adapter = adapter;
		}

		/**
		 * Runs when a drag or swipe ends. It undoes every change onChildDraw made (elevation,
		 * translation, alpha) so a recycled view does not keep a lifted or faded look.
		 */
		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			final View v = viewHolder.itemView;
			final Object originalElevation = v.getTag(R.id.item_touch_helper_previous_elevation);
			if (originalElevation instanceof Float) {
				ViewCompat.setElevation(v, (Float) originalElevation);
			}
			v.setTag(R.id.item_touch_helper_previous_elevation, null);
			v.setTranslationX(0);
			v.setTranslationY(0);
			viewHolder.itemView.setAlpha(1.0f);
			
			if (viewHolder instanceof Highlightable) {
				((Highlightable) viewHolder).clearHighlight();
			}
		}

		@Override
		public void onChildDraw(Canvas c, RecyclerView rv, RecyclerView.ViewHolder vh, float dX, float dY, int actionState, boolean isCurrentlyActive) {
			// swiping: fade out while moving sideways
			if (actionState == 1) {
				final float alpha = 1.0f - Math.abs(dX) / (float) vh.itemView.getWidth();
				vh.itemView.setAlpha(alpha);
				vh.itemView.setTranslationX(dX);
			} else {
				final View view = vh.itemView;
				if (isCurrentlyActive) {
					// The old elevation is saved in a tag only on the first active frame, so later
					// frames don't overwrite it with the raised value. clearView restores it from
					// the same tag.
					Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
					if (originalElevation == null) {
						originalElevation = ViewCompat.getElevation(view);
						// Lifts the dragged row one unit above its highest sibling. If the
						// siblings sit at 2 and 4, the dragged row gets 5.
						float newElevation = 1f + findMaxElevation(rv, view);
						ViewCompat.setElevation(view, newElevation);
						view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
					}
				}
				view.setTranslationX(dX);
				view.setTranslationY(dY);
			}
		}

		/**
		 * Scans only the views currently attached to the RecyclerView, skipping the dragged one.
		 * It returns 0 when there are no other children.
		 */
		private static float findMaxElevation(RecyclerView recyclerView, View itemView) {
			final int childCount = recyclerView.getChildCount();
			float max = 0f;
			for (int i = 0; i < childCount; i++) {
				final View child = recyclerView.getChildAt(i);
				if (child == itemView) {
					continue;
				}
				final float elevation = ViewCompat.getElevation(child);
				if (elevation > max) {
					max = elevation;
				}
			}
			return max;
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder sourceVh, RecyclerView.ViewHolder targetVh) {
			// Holders whose view types differ never trade places.
			if (sourceVh.getItemViewType() != targetVh.getItemViewType()) {
				return false;
			}
			// Both positions come from live adapter positions, so consecutive moves during one
			// drag stay in step with the list.
			final int fromPos = sourceVh.getAdapterPosition();
			final int toPos = targetVh.getAdapterPosition();
			((SmileyAdapter) adapter).moveItem(fromPos, toPos);

			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder vh, int direction) {
			// A swipe in either direction deletes the row. A drag-handle move and a swipe-away
			// both end in the adapter's list.
			final int adapterPosition = vh.getAdapterPosition();

			((SmileyAdapter) adapter).removeItemAt(adapterPosition);

		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// Allows dragging up and down and swiping toward the start or end edge.
			return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
		}
	}

	static final class SmileyViewHolder extends RecyclerView.ViewHolder implements Highlightable {

		public final ImageView thumbView;
		public final TextView label;
		public final Button removeButton;
		public final ImageView handleView;

		public SmileyViewHolder(View itemView) {
			super(itemView);
			thumbView=itemView.findViewById(R.id.smiley_item_iv);
			label=itemView.findViewById(R.id.smiley_item_text);
			removeButton=itemView.findViewById(R.id.smiley_item_btn);
			handleView=itemView.findViewById(R.id.smiley_item_handle);
		}

		@Override
		public void highlight() {
			itemView.setBackgroundColor(Color.LTGRAY);
		}

		@Override
		public void clearHighlight() {
			// A color of 0 is fully transparent, which clears the highlight background.
			itemView.setBackgroundColor(0);
		}

	}

	/**
	 * Holds the plugin list shown and edited on screen. Its order is the order saved back to the
	 * caller.
	 */
	static final class SmileyAdapter extends RecyclerView.Adapter
			implements ItemTouchAdapter,
			View.OnClickListener {

		private final Activity activity;
		private final ArrayList<ThemeDescriptor> items;
		private final LayoutInflater inflater;
		private final ItemTouchHelper touchHelper;
		// 2: remove buttons shown, 1: drag handles shown
		private int sortMode=2;
		
		public SmileyAdapter(Activity a, RecyclerView rv, ArrayList<String> content) {
			
			this.activity = a;
			// Keeps the order of content. A name with no plugin whose package is
			// "com.sayhi.plugin." plus that name is skipped. A name repeated in content adds the
			// same plugin twice.
			final ArrayList<ThemeDescriptor>  plugins= ExploreAnimListActivity.AnimCatalog.buildAnimList(a);
			items = new ArrayList<>(content.size());
			for(String rcn:content) {
				
				for(ThemeDescriptor pi:plugins) {
					if(pi.getPackageName().equals("com.sayhi.plugin."+rcn)) {
						items.add(pi);
						break;
					}
				}
			}

			inflater=LayoutInflater.from(a);

			TouchCallback c=new TouchCallback(this);
			
			touchHelper = new ItemTouchHelper(c);
			// The adapter attaches its own touch helper, so it must be built with the same
			// RecyclerView it is later set on.
			touchHelper.attachToRecyclerView(rv);
		}
        
		public final ArrayList getItems() {
			return items;
		}
		
		/**
		 * Gives the title for the sort menu item after a toggle. Mode 2 shows the sort string and
		 * mode 1 shows OK.
		 */
		public final int getSortLabel() {
			if(BitUtils.isSet  (sortMode , 2)) return R.string.sort;//change to sort

			if(BitUtils.isSet  (sortMode, 1)) return android.R.string.ok;// change to Done

			return R.string.sort;
		}
		
		public final void removeItemAt(int pos) {
			items.remove(pos);
			notifyItemRemoved(pos);
			
		}

		public final void moveItem(int fromPos, int toPos) {
			// Swaps the two entries rather than shifting the ones between them. Drag callbacks
			// arrive one neighbouring row at a time.
			Collections.swap(items, fromPos, toPos);
			notifyItemMoved(fromPos, toPos);
		}


		/**
		 * Used by the remove button. A negative position means the holder is no longer bound, so
		 * nothing is removed. After a removal the whole list is refreshed.
		 */
		public static void removeItem(SmileyAdapter a,SmileyViewHolder smileyViewHolder) {
			int pos=smileyViewHolder.getAdapterPosition();
			if(pos<0) {
				return;
			}
			a.items.remove(pos);
			a.notifyDataSetChanged();
		}


		public final void toggleSortMode() {
			if(BitUtils.isSet  (sortMode , 2)) sortMode= 1;
			else if(BitUtils.isSet  (sortMode, 1)) sortMode= 2;
			 // Rebinds every row so all handles and remove buttons switch together.
			 notifyDataSetChanged();
		}

		@Override
		public final int getItemCount() {
			return items.size();
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			final SmileyViewHolder holder = (SmileyViewHolder) viewHolder;
		
			// Mode 2 shows the remove button and hides the drag handle. Mode 1 does the reverse.
			boolean edit=BitUtils.isSet(sortMode,2);
			if(edit) {
				holder.handleView.setVisibility(View.GONE);
				holder.removeButton.setVisibility(View.VISIBLE);
			}
			else if(BitUtils.isSet(sortMode,1)){
				holder.handleView.setVisibility(View.VISIBLE);
				holder.removeButton.setVisibility(View.GONE);
			}					
			// Glide loads the image from the descriptor's title field into the thumbnail.
			com.bumptech.glide.Glide.with(activity).load(items.get(position).title).into(holder.thumbView);
			String label = items.get(position).getThemeId();
			
			holder.label.setText(label);

		}

		@Override
		public final SmileyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View view = inflater.inflate(R.layout.smiley_settings_item, parent, false);
			// The adapter itself listens for row clicks, and its onClick does nothing.
			view.setOnClickListener(this);

			final SmileyViewHolder vh = new SmileyViewHolder(view);

			// Each holder gets its own listener instances, bound to that holder, for the drag
			// handle and the remove button.
			final SmileyTouchListener dragListener = new SmileyTouchListener(this, vh);
			vh.handleView.setOnTouchListener(dragListener);

			final SmileyItemClickListener removeListener = new SmileyItemClickListener(this,vh);
			vh.removeButton.setOnClickListener(removeListener);
			return vh;
		}
		
		@Override
		public final void onClick(View v) {
		}

		static ItemTouchHelper getTouchHelper(SmileyAdapter a) {
			return a.touchHelper;
		}
	}

	private SmileyAdapter adapter;
	
	/**
	 * Strips the 17-character "com.sayhi.plugin." prefix that the constructor matched on, giving
	 * back bare names. It stores them under the same extra key onCreate reads.
	 */
	private void saveResult() {
		ArrayList<ThemeDescriptor> plul= adapter.getItems();
		ArrayList<String> rslt=new ArrayList<>(plul.size());
		for(ThemeDescriptor pi:plul) {
			rslt.add(pi.getPackageName().substring(17));
		}

		final Intent data = new Intent();
		data.putStringArrayListExtra("app.him.dt",rslt);
		setResult(Activity.RESULT_OK, data);
	}
	

	@Override
	public final void onBackPressed() {
		saveResult();
		super.onBackPressed();
	}

	@Override
	public final void onCreate(Bundle sis) {
		super.onCreate(sis);

		AppUtils.setStatusBarTransparent(this, true);
		// Clears the translucent-status flag after the helper call, so the toolbar layout sits
		// below the status bar.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		this.setContentView(R.layout.smiley_settings);
		final Toolbar toolbar = findViewById(R.id.toolbar);

		this.setSupportActionBar(toolbar);
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {

			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		final RecyclerView smiley=findViewById(R.id.smiley_list);

		smiley.addItemDecoration(new SpacingDecoration(this));

		smiley.setHasFixedSize(true);
		smiley.setLayoutManager(AppUtils.createLayoutManager());
		
		try {
			// If the extra is missing, content.size() in the constructor throws. The exception is
			// printed and no adapter is set on the list.
			ArrayList<String> content=getIntent().getStringArrayListExtra("app.him.dt");
			
			adapter=new SmileyAdapter(this, smiley,content);
			
			smiley.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	
		// Item id 1 is the sort toggle that onOptionsItemSelected checks. Its title starts with
		// the sort string, which matches the adapter's starting mode 2.
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem mi) {
		if (mi.getItemId() == 1) {
			adapter.toggleSortMode();
			mi.setTitle(adapter.getSortLabel());
			return true;
		}
		
		 else if (mi.getItemId() == android.R.id.home) {
			 // Saves before finishing, the same as onBackPressed, so leaving through home also
			 // returns the edited list.
			 saveResult();
			 ActivityFinisher.finish(this, false);
			return true;
		}
		return super.onOptionsItemSelected(mi);
	}
	
	
}
