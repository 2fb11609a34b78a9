/*
 * Builds the video-effect panel: a three-page ViewPager with icon tabs, where page 0 lists
 * filters, page 1 frames and page 2 animation effects, each page a grid RecyclerView whose adapter
 * mode equals its page index. Each EffectAdapter loads its list through FilterRequest.loadFilters
 * and marks the cached filter or frame as selected. Taps in filter or frame mode hand the effect
 * to MoxiChatActivity.applyEffect. On the animation page a tap swaps the grid to that effect's
 * sub-items, and tapping a sub-item sends a JSON message over the peer connection. toggle shows or
 * hides the panel and, inversely, the bt_filter button.
 */
package app.telvidex.hi.videochat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.billing.AppUtils;
import app.chat.model.JsonRecord;
import app.match.FilterRequest;
import app.rtc.PeerConnectionInterface;

import common.customview.SlidingTabLayout;

import callback.ResultCallback;

import java.util.Arrays;
import java.util.List;

import app.videoeffect.EffectPluginCache;
import app.videoeffect.VideoEffect;

import org.json.JSONObject;

public class FilterPanel {

    private final Activity activity;
    private View filterLayout;
    private SlidingTabLayout tabs;
    private ViewPager pager;

    /**
     * Sets each tab's icon by index, so tabs 0, 1 and 2 line up with the pager pages and adapter
     * modes 0, 1 and 2. Any other index gets no image set here.
     */
    private static final class TabIconBinder implements SlidingTabLayout.TabViewBinder {
        @Override
        public void bindTab(int index, View tabView) {
            final ImageView iv = (ImageView) tabView.findViewById(R.id.tab_iv);
            iv.setFocusableInTouchMode(true);
            iv.setFocusable(true);
            switch (index) {
                case 0: {
                    iv.setImageResource(R.drawable.tab_effect_filter);
                    break;
                }
                case 1: {
                    iv.setImageResource(R.drawable.tab_effect_frame);
                    break;
                }
                case 2: {
                    iv.setImageResource(R.drawable.tab_effect_anim);
                    break;
                }
            }
        }

        public TabIconBinder() {
        }
    }

    /**
     * Click handler for every grid cell. It branches on the owning adapter's mode and, for
     * animations, on that adapter's selectionState.
     */
    private final class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final EffectAdapter adapter;
        private ImageView icon;
        private TextView label;

        public EffectViewHolder(EffectAdapter paramEffectAdapter, View itemView) {
            super(itemView);
            this.adapter = paramEffectAdapter;
        }

        public void onClick(View paramView) {
            int position = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned when the holder is no longer tied to an
            // adapter position. Indexing items with it would fail, so the tap is ignored.
            if (position == -1) { //  No selection
                return;
            }
            if (adapter.mode == 0) { //  Filter
                VideoEffect filter;
                // Position 0 in filter mode is a random pick. Math.random()*size lies in [0,size),
                // and a draw of 0 is moved to 1 so the random tile never picks itself. With 6
                // items, a draw of 0.1 gives 0.6, cast to 0, then bumped to 1.
                if (position == 0) {
                    int size = adapter.getItemCount();
                    int randomIndex = (int) (Math.random() * size);
                    if (randomIndex == 0)
                        randomIndex++;
                    else if (randomIndex == size)
                        randomIndex--;
                    filter = adapter.items.get(randomIndex);
                } else {
                    filter = adapter.items.get(position);
                }
                // filterIndex keeps the tapped position, not the random pick, so the highlight in
                // onBindViewHolder stays on the random tile.
                adapter.filterIndex = position;
                MoxiChatActivity.applyEffect(((ChatHelperActivity) FilterPanel.this).activity2, false, filter);
                adapter.notifyDataSetChanged();
            } else if (adapter.mode == 1) { //  Frame
                // Frame taps record the position for the highlight and apply that frame directly.
                // onBindViewHolder never highlights position 0, even when it is selected.
                adapter.frameIndex = position;
                VideoEffect frame = adapter.items.get(position);
                MoxiChatActivity.applyEffect(((ChatHelperActivity) FilterPanel.this).activity2, false, frame);
                adapter.notifyDataSetChanged();
            } else if (adapter.mode == 2) { //  Animation
                // State 0 shows the animation list. loadPluginEffect reports the effect's sub-item
                // codes, and on request id 0 selectSubItem switches the grid to them;
                // selectSubItem posts its view changes through runOnUiThread.
                if (adapter.selectionState == 0) {
                    final VideoEffect effect = adapter.items.get(position);
                    effect.loadPluginEffect(activity, new ResultCallback() {
                        @Override
                        public void onResult(int reqId, Object result) {
                            if (reqId == 0) {
                                final List<String> subItems = (List<String>) result;
                                adapter.selectSubItem(effect, subItems);
                            }
                        }
                    });
                } else {
                    // In state 1, position 0 is the back tile. It restores the effect list with 4
                    // columns, the same span the pager gave this page.
                    if (position == 0) {
                        adapter.selectionState = 0;
                        ((GridLayoutManager) adapter.layoutManager).setSpanCount(4);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Codes sit one place after the back tile, hence position - 1. With codes
                        // [a, b], tapping position 2 picks b.
                        String code = adapter.subItems.get(position - 1);
                        //  Notify peers
                        JSONObject jsonObject = new JSONObject();
                        try {
                            JSONObject jsonObjectGT = new JSONObject();
                            // The value under key "2" joins the selected effect's key and the code
                            // with an underscore, so key k1 and code b give "k1_b".
                            jsonObjectGT.put(String.valueOf(2), adapter.selectedItem.getKey() + "_" + code);
                            jsonObject.put("e", "aha");
                            jsonObject.put("k", "effect");
                            jsonObject.put("gt", jsonObjectGT);
                            JsonRecord json = JsonRecord.wrap(jsonObject);
                            MoxiChatActivity activity2 = ((ChatHelperActivity) FilterPanel.this).activity2;
                            // Data is sent only when the connection exists and is a
                            // PeerConnectionInterface; otherwise the tap has no effect. Any JSON
                            // or send exception is caught and logged.
                            if (MoxiChatActivity.getConnection(activity2) != null && MoxiChatActivity.getConnection(activity2) instanceof PeerConnectionInterface)
                                ((PeerConnectionInterface) MoxiChatActivity.getConnection(activity2)).sendData(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Grid adapter for one pager page. Its mode (0 filter, 1 frame, 2 animation) is fixed at
     * construction and decides the cell layout, binding and click handling. In mode 2,
     * selectionState 0 shows the effects and 1 shows selectedItem's subItems behind a back tile.
     */
    private final class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final GridLayoutManager layoutManager;
        private final Activity activity;
        private final LayoutInflater inflater;
        private final int mode;
        private List<VideoEffect> items;
        private VideoEffect selectedItem;
        private List<String> subItems;
        /**
         * Highlighted positions. They stay -1 until the loaded list and cache pick one, so nothing
         * is highlighted meanwhile.
         */
        private int filterIndex = -1;
        private int frameIndex = -1;
        private int selectionState = 0;

        /**
         * Result callback that, on request id 0, refreshes the adapter on the UI thread and
         * swallows any exception from the refresh.
         */
        private final class SubEffectLoadListener implements ResultCallback {

            final EffectAdapter adapter;

            SubEffectLoadListener(EffectAdapter adapter) {
                this.adapter = adapter;
            }

            @Override
            public void onResult(int reqId, Object result) {
                if (reqId == 0) {
                    adapter.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) { }
                        }
                    });
                }
            }
        }

        /**
         * Starts the asynchronous load for this mode. items stays null, and getItemCount returns
         * 0, until the callback assigns the list and posts notifyDataSetChanged to the UI thread.
         */
        public EffectAdapter(Activity activity, int mode, GridLayoutManager layoutManager) {
            this.activity = activity;
            this.layoutManager = layoutManager;
            this.inflater = activity.getLayoutInflater();
            this.mode = mode;
            FilterRequest.loadFilters(activity, mode, new ResultCallback() {
                @Override
                public void onResult(int reqId, Object result) {
                    if (reqId == 0) {
                        final List<VideoEffect> effects = (List<VideoEffect>) result;
                        items = effects;
                        if (mode == 0) {
                            int size = items.size();
                            // Filters read the effect cache under key "0". If a key is stored, the
                            // first item with that key becomes selected; if none matches,
                            // filterIndex stays -1. With nothing stored, the default is position
                            // 1, the first entry after the random tile.
                            String str5 = EffectPluginCache.getCachedEffects(((ChatHelperActivity) getFilterPanel()).activity2).optString(String.valueOf(0), null);
                            if (str5 != null) {
                                for (int i1 = 0; i1 < size; i1++)
                                    if (((VideoEffect) items.get(i1)).getKey().equals(str5)) {
                                        filterIndex = i1;
                                        break;
                                    }
                            } else
                                filterIndex = 1;
                        } else if (mode == 1) {
                            int size = items.size();
                            // Frames use cache key "1" and default to position 0. onBindViewHolder
                            // never highlights position 0, so by default no frame looks selected.
                            String str4 = EffectPluginCache.getCachedEffects(((ChatHelperActivity) getFilterPanel()).activity2).optString(String.valueOf(1), null);
                            if (str4 != null) {
                                for (int i2 = 0; i2 < size; i2++)
                                    if (((VideoEffect) items.get(i2)).getKey().equals(str4)) {
                                        frameIndex = i2;
                                        break;
                                    }
                            } else
                                frameIndex = 0;
                        } else if (mode == 2)
                            items = effects;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    EffectAdapter.this.notifyDataSetChanged();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
            });
            Arrays.fill(new boolean[getItemCount()], false);
        }

        /**
         * Called from the load callback. It stores the effect and its codes and switches to state
         * 1 at once. On the UI thread it then widens the grid to 5 columns, refreshes, and scrolls
         * to the top so the back tile shows first.
         */
        public void selectSubItem(final VideoEffect effect, final List<String> subItems) {
            this.selectedItem = effect;
            this.subItems = subItems;
            this.selectionState = 1;
            FilterPanel.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((GridLayoutManager) EffectAdapter.this.layoutManager).setSpanCount(5);
                        EffectAdapter.this.notifyDataSetChanged();
                        layoutManager.scrollToPosition(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * In the sub-item view the count is the back tile plus one cell per code, so 3 codes give
         * 4 cells. Otherwise it is the loaded list size, or 0 before loading finishes.
         */
        public int getItemCount() {
            if (mode == 2 && selectionState == 1)
                return 1 + this.subItems.size();
            return items == null ? 0 : items.size();
        }

        /**
         * Only mode 2 has two view types, equal to selectionState. This keeps RecyclerView from
         * reusing a large effect cell as a small sub-item or back cell.
         */
        public int getItemViewType(int position) {
            return mode != 2 ? 0 : selectionState;
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            EffectViewHolder holder2 = (EffectViewHolder) holder;
            Activity activity1 = activity;
            if (mode == 0) { //  Filter
                VideoEffect filterItem = items.get(index);
                ImageView iv1 = holder2.icon;
                // Filters are the only mode with a text label. The selected cell gets the
                // selection background and all others a transparent one, so a recycled cell drops
                // an old highlight.
                holder2.label.setText(filterItem.getDisplayName(FilterPanel.this.activity));
                filterItem.loadPreview(activity1, iv1);
                if (filterIndex == index)
                    holder2.icon.setBackgroundResource(R.drawable.bkg_filter_sel);
                else
                    holder2.icon.setBackgroundResource(app.telvidex.school.R.drawable.transparent);
            } else if (mode == 1) { //  Frame
                VideoEffect frameItem = items.get(index);
                ImageView iv2 = holder2.icon;
                frameItem.loadPreview(activity1, iv2);
                if (index == 0 || (frameIndex != index))
                    holder2.icon.setBackgroundResource(app.telvidex.school.R.drawable.transparent);
                else
                    holder2.icon.setBackgroundResource(R.drawable.bkg_filter_sel);
            } else if (mode == 2) { //  Animation
                if (selectionState == 0) {
                    VideoEffect animItem = items.get(index);
                    ImageView iv3 = holder2.icon;
                    animItem.loadPreview(activity1, iv3);
                } else {
                    // Index 0 is the back tile. Every other cell shows the selected effect's
                    // scaled preview for the code at index - 1.
                    if (index == 0) {
                        holder2.icon.setImageResource(R.drawable.bt_back);
                    } else {
                        ImageView iv4 = holder2.icon;
                        String str = subItems.get(index - 1);
                        selectedItem.loadScaledPreview(FilterPanel.this.activity, iv4, str);
                    }
                }
            }
        }

        /**
         * Mode 0 inflates the filter layout with icon and label; other modes use the icon-only
         * frame layout. The holder is then made its own click listener.
         */
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            EffectViewHolder holder2 = null;
            if (mode == 0) {
                View localView1 = inflater.inflate(R.layout.sub_effect_filter_item, parent, false);
                holder2 = new EffectViewHolder(this, localView1);
                holder2.icon = (ImageView) localView1.findViewById(R.id.iv);
                holder2.label = (TextView) localView1.findViewById(R.id.tv);
            } else if (mode == 1) {
                View localView2 = inflater.inflate(R.layout.sub_effect_frame_item, parent, false);
                holder2 = new EffectViewHolder(this, localView2);
                holder2.icon = (ImageView) localView2.findViewById(R.id.iv);
            } else if (mode == 2) {
                View localView3 = inflater.inflate(R.layout.sub_effect_frame_item, parent, false);
                holder2 = new EffectViewHolder(this, localView3);
                holder2.icon = (ImageView) localView3.findViewById(R.id.iv);
                if (viewType == 0) {
                    // Effect cells are a quarter of the screen wide and two thirds of that tall.
                    // On a 1080 px screen, 1080 >> 2 = 270 and (270 << 1) / 3 = 180.
                    int quarterScreen = AppUtils.getScreenWidth(FilterPanel.this.activity) >> 2;
                    int imageHeight = (quarterScreen << 1) / 3;   //  2/3 aspect ratio
                    ViewGroup.LayoutParams params = holder2.icon.getLayoutParams();
                    params.width = quarterScreen;
                    params.height = imageHeight;
                    holder2.icon.setLayoutParams(params);
                } else {
                    // Sub-item and back cells are a fixed 50 dp square, whatever the screen width.
                    int size = AppUtils.dpToPx(FilterPanel.this.activity, 50);
                    ViewGroup.LayoutParams params = holder2.icon.getLayoutParams();
                    params.height = size;
                    params.width = size;
                    holder2.icon.setLayoutParams(params);
                }
            } else {
                View localView4 = inflater.inflate(R.layout.sub_effect_frame_item, parent, false);
                holder2 = new EffectViewHolder(this, localView4);
                holder2.icon = (ImageView) localView4.findViewById(R.id.iv);
            }
            holder2.itemView.setOnClickListener(holder2);
            return holder2;
        }

        private FilterPanel getFilterPanel() {
            return FilterPanel.this;
        }
    }

    /**
     * Supplies the three pages, creating each page's RecyclerView once and keeping it in viewCache
     * keyed by position.
     */
    private final class EffectPagerAdapter extends PagerAdapter {

        private final Activity activity;
        private final SparseArrayCompat<RecyclerView> viewCache = new SparseArrayCompat<>();

        public EffectPagerAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Only detaches the view. The cached RecyclerView and its adapter survive, so returning to
         * a page skips a new load and keeps the selection.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView recyclerView = viewCache.get(position, null);
            if (recyclerView == null) {
                recyclerView = new RecyclerView(activity, null);
                recyclerView.setVerticalFadingEdgeEnabled(true);
                // The animation page starts with 4 columns, which its back tile restores; the
                // other pages use 5.
                GridLayoutManager layoutManager = new GridLayoutManager(activity, position == 2 ? 4 : 5);
                recyclerView.setLayoutManager(layoutManager);
                // The page position becomes the adapter mode, which ties tabs 0, 1 and 2 to
                // filter, frame and animation.
                recyclerView.setAdapter(new EffectAdapter(activity, position, layoutManager));
                viewCache.put(position, recyclerView);
            }
            container.addView(recyclerView);
            return recyclerView;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Must stay 3 to match the three tab icons and the three adapter modes.
         */
        public int getCount() {
            return 3;
        }
    }

    /**
     * Reuses filter_layout if it is already in the hierarchy, and otherwise inflates it from
     * stub_filter.
     */
    public FilterPanel(Activity activity) {
        this.activity = activity;
        View tempLayout = activity.findViewById(R.id.filter_layout);
        if (tempLayout != null)
            this.filterLayout = tempLayout;
        else {
            filterLayout = ((ViewStub) activity.findViewById(R.id.stub_filter)).inflate();
        }
        SlidingTabLayout tempTabs = (SlidingTabLayout) activity.findViewById(R.id.filter_sliding_tabs);
        // Clears earlier tabs before the binder and pager build new ones.
        tempTabs.clearTabs();
        tempTabs.setSelectedIndicatorColors(0xff00bb88);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.filter_viewpager);
        pager.setAdapter(new EffectPagerAdapter(activity));
        tabs = tempTabs;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabs.getLayoutParams();
        params.bottomMargin = -AppUtils.dpToPx(activity, 20);
        tabs.setLayoutParams(params);
        this.pager = pager;
        tabs.setCustomTabView(new TabIconBinder());
        tabs.setViewPager(this.pager);
        tabs.setFocusableInTouchMode(true);
        // Focus follows the selected page so the matching tab shows a focused state. This relies
        // on the tabs and their icons being focusable in touch mode.
        tabs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabs.getTabAt(position).requestFocus();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabs.getTabAt(0).requestFocus();
        // A new panel is shown at once: toggle makes it visible, hides bt_filter and focuses the
        // current tab.
        if (!isShown())
            toggle();
        filterLayout.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
    }

    public final boolean isShown() {
        return filterLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Flips visibility. Showing also hides bt_filter, refocuses the current page's tab and fades
     * the panel in. Hiding uses GONE and shows bt_filter again, so through this method the button
     * and panel alternate.
     */
    public final void toggle() {
        if (!isShown()) {
            filterLayout.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.bt_filter).setVisibility(View.INVISIBLE);
            tabs.getTabAt(pager.getCurrentItem()).requestFocus();
            filterLayout.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
        } else {
            filterLayout.setVisibility(View.GONE);
            activity.findViewById(R.id.bt_filter).setVisibility(View.VISIBLE);
        }
    }
}
