/*
 * Shows the animation plugin catalog as a two-column grid in a fragment hosted by a toolbar
 * activity. A boolean intent extra picks the mode. When it is off, every catalog entry is shown.
 * When it is on, the list follows the saved smiley order LiveData, a sort menu appears once the
 * saved set holds two or more names, and the order returned by the settings screen is written back
 * in the background. AnimCatalog keeps three index-aligned tables (plugin names, banner keys,
 * title strings) that the list builder and the adapter's colour lookup read by position.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.telvidex.school.R;
import rules.loader.CallbackAdapter;
import app.chat.EditResultListener;
import app.gif.ListObserver;
import app.gif.DelayedTask;
import app.chat.model.ThemeDescriptor;
import com.velbetro.sayhi.viewhelper.SmileyPanel.SmileyViewModel;
import app.billing.ActivityFinisher;
import app.billing.AppUtils;

import com.bumptech.glide.Glide;
import com.velbetro.sayhi.SwipeActionBarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ExploreAnimListActivity extends SwipeActionBarActivity {

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setStatusBarTransparent(this, true);
		setContentView(R.layout.activity_explore_anim);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// A missing extra reads as false, which selects the full-catalog mode.
		boolean isSortable = getIntent().getBooleanExtra("app.him.dt", false);
		
		// A new fragment is built on every onCreate, including re-creation, and replace() swaps
		// out any fragment the manager restored into the container.
		Fragment fragment = new ExploreAnimFragment();
		Bundle args = new Bundle();
		// The fragment reads this key back in onViewCreated to decide between the saved-order list and the
		// full catalog.
		args.putBoolean("b", isSortable);
		fragment.setArguments(args);
		transaction.replace(R.id.container, fragment, "expAnim");
		transaction.commit();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// 点击左上角返回按钮
			ActivityFinisher.finish(this, false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static class ExploreAnimFragment extends Fragment {
		
		public ExploreAnimFragment() {
			// Required empty public constructor
		}

		// 处理排序页面返回的结果，在后台保存新的列表
		public static void handleSortResult(ExploreAnimFragment fragment, ActivityResult result) {
			// Only an OK result is applied; a cancelled sort leaves the stored order as it was.
			// The list is read under the same key that onOptionsItemSelected used to send the
			// current order.
			if (result.getResultCode() == android.app.Activity.RESULT_OK) {
				ArrayList<String> list = result.getData().getStringArrayListExtra("app.him.dt");
				// The write runs on AccountManager.executor, off the main thread. sortStore is set
				// only in the sortable branch of onViewCreated, which is also the only place the
				// result launcher is registered.
				AccountManager.executor.execute(new DelayedTask(1, fragment.sortStore, list));
			}
		}
		
		/**
		 * Stays null unless the fragment runs in sortable mode; onOptionsItemSelected checks it
		 * before launching.
		 */
		private ActivityResultLauncher<Intent> sortLauncher = null;
		private SmileyViewModel sortStore = null;
		/**
		 * Set to true once the saved set reaches two names and never cleared afterwards in this
		 * fragment; onCreateOptionsMenu reads it on each menu rebuild.
		 */
		private boolean hasSortMenu = false;
		
		@Override                 
		public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			if (hasSortMenu) {
	            MenuItem menuItem = menu.add(Menu.NONE, 1, Menu.NONE, R.string.sort);
	            menuItem.setIcon(android.R.drawable.ic_menu_sort_by_size);
	            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        }
		}
		
		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_find, container, false);
		}
		
		@Override
		public final boolean onOptionsItemSelected(MenuItem item) {
			// Id 1 is the sort item added in onCreateOptionsMenu. True is returned even when no
			// launcher exists, so the click is consumed either way.
			if (item.getItemId() == 1) {
				if (sortLauncher!=null) {
					Intent intent = new Intent(getActivity(), SmileySettingsActivity.class);
					// The cast assumes the saved order LiveData holds an ArrayList of strings; a
					// null value is sent as a null extra.
					ArrayList<String> currentList = (ArrayList<String>) SmileyViewModel.getSmileyOrderLiveData().getValue();
					intent.putStringArrayListExtra("app.him.dt", currentList);
					sortLauncher.launch(intent);
				}
				return true;
			}
			return false;
		}
		
		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {
			((TextView) view.findViewById(android.R.id.empty)).setVisibility(View.GONE);
			// The "b" argument is put by the host activity; a missing key reads as false.
			final boolean isQueryAnim = getArguments().getBoolean("b");
			RecyclerView recyclerView = view.findViewById(android.R.id.list);
			
			// Two columns; AnimAdapter sizes each thumbnail from half the screen width to match.
			recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
			recyclerView.addItemDecoration(new UniformSpacingDecoration());
			AnimAdapter adapter = new AnimAdapter(getActivity(), new EditResultListener(this, isQueryAnim));
			recyclerView.setAdapter(adapter);
			if (isQueryAnim) {
				sortStore = SmileyViewModel.getInstance(getActivity()); //拿到实例
				//完成动画页面后回调
		    	sortLauncher =  registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), 
		    			new CallbackAdapter(this, 6));
		    	
		        // 监听保存列表的变化，过滤后交给适配器显示
		        Transformations.map(SmileyViewModel.getSmileyOrderLiveData(), set -> {
	            	// The map function runs on each change of the saved order and rebuilds the
	            	// whole catalog every time.
	            	List<ThemeDescriptor> tdList = AnimCatalog.buildAnimList(getContext());
		            ArrayList<ThemeDescriptor> toBeRemoved = new ArrayList<>();
		            for (ThemeDescriptor td : tdList) {
		            	// substring(17) drops the 17-character "com.sayhi.plugin." prefix that
		            	// every built entry carries, leaving for example "Arab" from
		            	// "com.sayhi.plugin.Arab".
		            	if (!set.contains(td.getPackageName().substring(17))) {//开始是com.sayhi.plugin,跳过
		            		toBeRemoved.add(td);
		            	}
		            }
		            // 列表中有 2 个及以上时，才显示右上角的排序菜单
		            if (set.size() >= 2) {
		                hasSortMenu = true;
		                getActivity().invalidateOptionsMenu(); // 触发安卓重新绘制 Toolbar 菜单
		            }
		            // The emitted list holds the catalog entries whose short name is absent from
		            // the saved set, in catalog order; this is what the ListObserver receives.
		            return toBeRemoved;
		        })
		        .observe(getViewLifecycleOwner(), new ListObserver(adapter));
					
				// Only this mode requests an options menu, so the full-catalog mode never shows
				// the sort item.
				setHasOptionsMenu(true);
			} else {
				// Full-catalog mode sets the items once, without observing any LiveData.
				adapter.setItems(AnimCatalog.buildAnimList(getContext()));
			} 
		}
		
		/**
		 * 内部类，用于显示一个网格中的动画剪辑列表。
		 */
		public static final class AnimAdapter extends RecyclerView.Adapter<AnimViewHolder> {
			
			/**
			 * Replaced wholesale by setItems; it starts empty, so the count is zero until the
			 * first list arrives.
			 */
			private ArrayList<ThemeDescriptor> items = new ArrayList<>();
			private final int imageHeight;
			private final Activity activity;
			private final LayoutInflater inflater;
			private AnimSelectListener listener;
			
			/**
			 * 创建一个新的 {@code AnimAdapter}。
			 * @param ctx the context to use.
			 */
			public AnimAdapter(FragmentActivity ctx, EditResultListener listener) {
				// Stable ids are on, with each id equal to its position (see getItemId).
				setHasStableIds(true);
				
				this.activity = ctx;
				this.inflater = ctx.getLayoutInflater();
				this.listener = listener;
				// Integer math, evaluated left to right: half the screen width scaled by 500/1024.
				// A 1080 px screen gives 1080/2 = 540, then 540*500 = 270000, then 270000/1024 =
				// 263 px.
				this.imageHeight = AppUtils.getScreenWidth(ctx) / 2 * 500 / 1024;
			}
			
			/**
			 * 设置要显示在此适配器中的列表项。
			 * @param items 要显示的列表项。
			 */
			public final void setItems(ArrayList<ThemeDescriptor> items) {
				this.items = items;
				notifyDataSetChanged();
			}
		
			@Override
			public final int getItemCount() {
				return items.size();
			}
		
			@Override
			public final long getItemId(int pos) {
				return pos;
			}
		
			@Override
			public final void onBindViewHolder(AnimViewHolder holder, int position) {
				final ThemeDescriptor item = items.get(position);
				Activity act = this.activity;
				Glide.with(act).load(item.title).into(holder.thumbnail);
				holder.titleView.setText(item.getThemeId());
				// c stays 0 unless a colour resource is found; 0 means the cell background is left
				// alone.
				int c = 0;
				String localKey = item.getPackageName();
				// Only plugin entries get a colour. The short name is mapped to its banner key by
				// index, for example "Arab" to index 27 to "arabmarid", then looked up as the
				// colour resource "statesbar_bkg_arabmarid".
				if (localKey.startsWith("com.sayhi.plugin.")) {
					localKey = localKey.substring(17);
					
					int index = Arrays.asList(AnimCatalog.pluginNames).indexOf(localKey);
					if (index >=0) {
						localKey = AnimCatalog.bannerKeys[index];
					}
					// getIdentifier returns 0 when no such colour exists in this package, and in
					// that case no colour is read.
					int resid = act.getResources().getIdentifier("statesbar_bkg_"+localKey, "color", 
							act.getPackageName());
					if (resid!=0) {
						c = ContextCompat.getColor(act, resid);
					}
				}
				
				// The colour goes on the thumbnail's parent view. When no colour is found, the
				// parent keeps whatever background it already had.
				if (c!=0) {
					((View)holder.thumbnail.getParent()).setBackgroundColor(c);
				}
			}
		
			@Override
			public final AnimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View v = inflater.inflate(R.layout.sub_plugin_item_new, parent, false);
				AnimViewHolder holder = new AnimViewHolder(v);
				// The height is fixed for the adapter's lifetime, so every cell uses the value
				// computed in the constructor.
				holder.thumbnail.getLayoutParams().height = imageHeight;
		
				// The listener is bound once per holder; the clicked position is resolved from the
				// holder at click time.
				v.setOnClickListener(new MultiClickListener(1, this, holder));
				return holder;
			}
			
			public static void onItemClick(AnimAdapter me, AnimViewHolder holder) {
				// NO_POSITION is returned when the holder is no longer tied to a data position,
				// for example after its item was removed; such clicks are ignored.
				int index = holder.getAdapterPosition();
				if (index != RecyclerView.NO_POSITION) {
					final ThemeDescriptor item = me.items.get(index);
					if (me.listener !=null) {
						EditResultListener listener = (EditResultListener) me.listener;
						// The listener was built with this fragment in ExploreAnimFragment.onViewCreated. Any
						// other listener.activity type fails this cast.
						Fragment fragment = (ExploreAnimFragment) listener.activity;
						// Opens the loading dialog in the fragment's activity for the clicked
						// entry, passing its package name, its theme id and the negated listener
						// flag.
						AnimListActivity.LoadingDialog.show(fragment.getActivity(), item.getPackageName(), item.getThemeId(), !listener.flag);
					}
				}
			}
		}

		/**
		 * Empty type used for the adapter's listener field, so EditResultListener, which is
		 * assigned to that field, must implement it.
		 */
		public interface AnimSelectListener {
			
		}

		/**
		 * 此类的视图保持者。
		 */
		public static final class AnimViewHolder extends RecyclerView.ViewHolder {
			public final ImageView thumbnail;
			public final TextView titleView;
	
			public AnimViewHolder(View v) {
				super(v);
				// Assumes the item layout's root is a ViewGroup whose first child is the
				// ImageView.
				thumbnail = (ImageView) ((ViewGroup)v).getChildAt(0);
				titleView = v.findViewById(android.R.id.text1);
			}
		}
	}
	
	public static final class AnimCatalog {
		/**
		 * Index-aligned with bannerKeys and with the string ids in buildAnimList: entry i of each
		 * describes the same plugin. For example, index 29 is "couple", "samiercouple" and
		 * R.string.anim_samier, across all 37 entries.
		 */
		public static final String[] pluginNames = { "Bob", "duck" , "fear", "Hulk", "nini", "beauty", "black",
				"red", "dorara", "rabbit", "baby",
				"wanzi", "wildman", "chicken", "MOJO",
				"MrGold", "smcat", "sockman", "sockman2",
				"rico", "TF", "love", "TM", "banban", "pandada3", "dxh",
				"Aladdin", "Arab", "bella", "couple","fish", "kitty", "ml", "Morgan", "Mrma", 
				"Sand", "ychicken" };

		/**
		 * Same length and order as pluginNames. Some keys only change case ("Hulk" to "hulk"),
		 * while others are different words ("ml" to "moustache").
		 */
		public static final String[] bannerKeys = { 
				"bob", "duck", "fear", "hulk", "nini", "beauty",
				"black", "red", "dorara", "rabbit", "baby", "wanzi", 
				"wildman", "chicken", "MOJO", "MrGold", "smcat", "sockman", 
				"sockman2", "rico", "TF", "love", "TM", "banban", "pandada3", 
				"dxh", "aladdin", "arabmarid", "bella", "samiercouple", "fishman", 
				"kitty", "moustache", "morgan", "mrma", "sandcouple", "yellowchicken" };
		
		/**
		 * Builds one ThemeDescriptor per plugin from the three tables at the same index and
		 * returns a new ArrayList on each call.
		 */
		public static ArrayList<ThemeDescriptor> buildAnimList(Context context) {
			
			
			// Must stay the same length as pluginNames, because the loop indexes it by plugin
			// index; a shorter array throws ArrayIndexOutOfBoundsException.
			int[] str_ids = new int[] {
					R.string.anim_bob,
					R.string.anim_duck,
					R.string.anim_fear,
					R.string.anim_hulk,
					R.string.anim_nini,
					R.string.anim_beauty,
					R.string.anim_black,
					R.string.anim_redgirl,
					R.string.anim_dorara,
					R.string.anim_rabbit,
					R.string.anim_baby,
					R.string.anim_wanzi,
					R.string.anim_wildman,
					R.string.anim_chicken,
					R.string.anim_mojo,
					R.string.anim_mrgold,
					R.string.anim_smellycat,
					R.string.anim_sockman,
					R.string.anim_sockman2,
					R.string.anim_rico,
					R.string.anim_tinyfox,
					R.string.anim_tinylove,
					R.string.anim_tinyms,
					R.string.anim_banban,
					R.string.anim_pandada,
					R.string.anim_beans,
					R.string.anim_aladdin,
					R.string.anim_arab,
					R.string.anim_bella,
					R.string.anim_samier,
					R.string.anim_fish,
					R.string.anim_kitty,
					R.string.anim_moustache,
					R.string.anim_morgan,
					R.string.anim_mrma,
					R.string.anim_sand,
					R.string.anim_ychicken,
			};
			
			// 阿拉伯语环境下，这几个动画排在最前面
			final List<String> arabicFirst = Arrays.asList("Aladdin", "Sand", "ml", "couple", "Arab");
			// Only language codes are compared, so any Arabic locale, such as ar-EG, counts.
			final boolean first = Locale.getDefault().getLanguage().equals(
							new Locale("ar").getLanguage());

			final ArrayList<ThemeDescriptor> list = new ArrayList<>(pluginNames.length);
			for (int i=0,c=pluginNames.length;i<c;++i) {
				final String pluginName = pluginNames[i];
				final String title = context.getString(str_ids[i]);
				final String fullName = "com.sayhi.plugin." + pluginName;
				String bannerUrl = app.account.CdnConfig.host("https://cdn1.example/banner/"); 
				// The names are unique, so indexOf returns i itself and the aligned banner key is
				// used. For example, "couple" appends "samiercouple.png" to the base returned by
				// CdnConfig.host.
				int index = Arrays.asList(pluginNames).indexOf(pluginName);
				if (index >=0) {
					bannerUrl = bannerUrl + bannerKeys[index].toLowerCase() +".png";
				} else {
					bannerUrl = bannerUrl + pluginName.toLowerCase() +".png";
				}
		        final ThemeDescriptor item = new ThemeDescriptor(title, fullName, bannerUrl);
		        // Each Arabic-first entry is inserted at the front, so the five end up reversed.
		        // Catalog order Aladdin, Arab, couple, ml, Sand becomes Sand, ml, couple, Arab,
		        // Aladdin, followed by the rest in catalog order.
		        if (first && arabicFirst.contains(pluginName)) {
					list.add(0, item);
				} else {
					list.add(item);
				}
			}
			return list;
		}
		
	}
	
}
