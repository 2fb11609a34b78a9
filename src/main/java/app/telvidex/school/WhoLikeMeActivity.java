/*
 * Shows a two-column grid of user summaries, loaded page by page, inside one LikeMeFragment. The
 * adapter asks LikeLoader for the first page as soon as it is built and for the next page whenever
 * the last row is bound. The loader's loading and reachedEnd flags keep only one request in flight
 * and stop paging after an empty page. requestMore hands the work to AccountManager.executor, and
 * fetchPage runs a MatchListRequest whose outcome is posted through the loader's Handler. Tapping
 * a row opens a profile or the billing screen, and a profile that returns a user id removes that
 * row.
 */
package app.telvidex.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velbetro.sayhi.SwipeActionBarActivity;

import app.account.AccountManager;
import app.account.ChatDataHelper;
import app.account.ChatMessageUtils;
import callback.ResultCallback;
import app.matchapi.MatchListRequest;
import app.chat.model.UserSummary;
import app.billing.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a single LikeMeFragment. The back button and the toolbar up arrow both go through
 * scrollToFinishActivity(), so they behave the same.
 */
public class WhoLikeMeActivity extends SwipeActionBarActivity {

    /**
     * The fragment is the object that the adapter and the loader reach through their listeners'
     * target fields.
     */
    public static class LikeMeFragment extends Fragment {
        public static final int defaultIndex = 0;

        private LikeAdapter adapter;

        public LikeMeFragment() {
            // Required empty public constructor
        }

        @Override
        public final View onCreateView(
                @NonNull LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            return inflater.inflate(R.layout.fragment_wholikeme, container, false);
        }

        @Override
        public final void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // getView() is non-null here because onCreateView has already returned the inflated
            // layout; that layout must hold views with android.R.id.list and android.R.id.empty.
            final RecyclerView rv = getView().findViewById(android.R.id.list);
            final View emptyView = getView().findViewById(android.R.id.empty);

            final int totalSpanCount = 2;
            final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), totalSpanCount);
            rv.setLayoutManager(layoutManager);


            // openProfile later casts this listener's target back to LikeMeFragment, so it must be
            // built with this fragment.
            final LocationResultCallback2 clickListnerLike = new LocationResultCallback2(this, defaultIndex);

            final LikeLoader loader = new LikeLoader(getActivity(), new MultiCallbackListener(this, 1));

            // Building the adapter already requests the first page, before the adapter is attached
            // to the RecyclerView.
            adapter = new LikeAdapter(getActivity(), emptyView, loader, clickListnerLike);
            rv.setAdapter(adapter);


        }

        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {

            // Request 101 comes from openProfile; a returned "app.him.dt" id drops that user's
            // card regardless of resultCode.
            if (requestCode == 101) {

                if (data != null) {
                    if (data.hasExtra("app.him.dt")) {
                        String userId2 = data.getStringExtra("app.him.dt");
                        if (userId2 != null) {
                            adapter.removeUser(userId2);
                        }
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }


        }


        static final class LikeAdapter extends RecyclerView.Adapter {
            /**
             * Holds UserSummary objects appended a page at a time; the initial capacity of 30 only
             * sizes the list.
             */
            private final ArrayList items = new ArrayList<>(30);
            private final LayoutInflater inflater;
            private final LikeLoader loader;
            private final AdapterClickListener clickListener;
            /**
             * The one callback passed to every requestMore call, created with the adapter itself.
             */
            private final ResultDispatcher2 loadMoreTrigger = new ResultDispatcher2(this, 1);

            private View emptyView;

            public LikeAdapter(FragmentActivity activity,
                               @NonNull View emptyView,
                               LikeLoader loader, LocationResultCallback2 cl) {
                this.emptyView = emptyView;
                inflater = LayoutInflater.from(activity);
                this.loader = loader;
                loader.requestMore(loadMoreTrigger);
                clickListener = cl;
            }

            @NonNull
            @Override
            public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = inflater.inflate(R.layout.item_likeme_card, parent, false);
                LikeViewHolder viewHolder = new LikeViewHolder(view);
                view.setOnClickListener(new ClickDispatcher(0, this, viewHolder));
                return viewHolder;
            }

            @Override
            public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                LikeViewHolder viewHolder = (LikeViewHolder) holder;
                viewHolder.bind((UserSummary) items.get(position));

                // Binding the last row asks for the next page. requestMore returns at once while a
                // page is loading or after the end was reached, so repeated binds of that row do
                // no harm. Example: with 20 items, binding position 19 triggers it.
                if (items.size() == position + 1) {
                    loader.requestMore(loadMoreTrigger);
                }
            }

            @Override
            public final int getItemCount() {
                return items == null ? 0 : items.size();
            }

            // Opens the clicked profile for VIP users, otherwise the billing screen
            public static void openProfile(LikeAdapter adapter, LikeViewHolder vh) {
                String dt = ((UserSummary) adapter.items.get(vh.getAdapterPosition())).id;
                // The fragment is recovered from the click listener's target, so the cast fails if
                // that listener wraps anything else.
                final Fragment f = (LikeMeFragment) ((LocationResultCallback2) adapter.clickListener).target;
                // When isCooldownActive() is true, the profile opens for a result. Otherwise the
                // billing screen opens with t=2 and the dialog_in enter animation, and no result
                // is expected.
                if (ChatDataHelper.isCooldownActive()) {
                    Intent intent = new Intent(f.getActivity(), OthersProfileActivity.class);
                    intent.putExtra("app.him.dt", dt);
                    intent.putExtra("app.him.dt2", true);
                    f.startActivityForResult(intent, 101);
                } else {
                    Intent intent = new Intent(f.getActivity(), BillingNewActivity.class);
                    intent.putExtra("t", 2);
                    f.startActivity(intent);
                    if (f.getActivity() != null) {
                        f.getActivity().overridePendingTransition(R.anim.dialog_in, 0);
                    }
                }
            }


            /**
             * A failed load (non-zero resCode) adds nothing, yet the empty view is still
             * refreshed. Example: if the first page fails, the list holds 0 items, so the empty
             * view shows.
             */
            public static void onLoadResult(LikeAdapter adapter, final int resCode, Object result) {
                if (resCode == 0) {
                    List list = (List) result;
                    adapter.items.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                int itemCount = adapter.getItemCount();
                final View emptyView = adapter.emptyView;
                if (itemCount == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

            }

            /**
             * Removes only the first row whose id matches and then refreshes the whole list; an
             * unknown id changes nothing.
             */
            public final void removeUser(@NonNull String userId) {
                for (int i = 0; i < items.size(); i++) {
                    if (((UserSummary) items.get(i)).id.equals(userId)) {
                        items.remove(i);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }

            interface AdapterClickListener {
            }

        }

        static final class LikeViewHolder extends RecyclerView.ViewHolder {
            private final ImageView avatarView;
            private final TextView nameView;
            private final TextView ageView;
            private final TextView astroView;

            public LikeViewHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(android.R.id.icon);
                nameView = itemView.findViewById(R.id.tv_name);
                ageView = itemView.findViewById(R.id.tv_age);
                astroView = itemView.findViewById(R.id.tv_astro);
            }

            /**
             * Loads the first photo through Glide after resolveIconPath, or shows the default
             * avatar when the photo list is null or empty; the name, age and zodiac text come from
             * AppUtils.
             */
            public final void bind(UserSummary user) {
                List<String> photos = user.photos;
                if (photos != null && photos.size() > 0) {
                    Glide.with(avatarView)
                            .load(ChatMessageUtils.resolveIconPath(user.photos.get(0)))
                            .into(avatarView);
                } else {
                    avatarView.setImageResource(R.drawable.avatar_unknown_default);
                }

                Context ctx = itemView.getContext();
                //show name
                TextView tvName = nameView;
                AppUtils.setAgeText(ageView, user.birthday);
                AppUtils.setVerifiedText(tvName, user.name, user.updateTime);
                AppUtils.setZodiacView(itemView.getContext(), user.birthday, astroView);
            }
        }

        /**
         * Pages through match-list results with lastId as the cursor. reachedEnd is never cleared,
         * so once a page comes back empty, this loader requests nothing more.
         */
        static final class LikeLoader {
            private final Context context;
            private final Handler handler;
            private boolean loading = false, reachedEnd = false;
            /**
             * Starts at 0 for the first page and is replaced by each page's earliest timestamp.
             */
            private long lastId = 0;
            private LoaderListener listener;

            public LikeLoader(FragmentActivity context, MultiCallbackListener uploadCallback) {
                this.context = context;
                // new Handler() binds to the Looper of the constructing thread; the loader is
                // built in onActivityCreated, so posted results run on the main thread.
                handler = new Handler();
                listener = uploadCallback;
            }

            /**
             * Runs the request synchronously and posts either the parsed page with its earliest
             * timestamp or the error code through the handler; it does not touch the loader's
             * flags.
             */
            public static void fetchPage(LikeLoader loader, ResultCallback cb) {
                int resCode;
                MatchListRequest request = new MatchListRequest(loader.context, loader.lastId);
                resCode = request.execute();
                Handler handler = loader.handler;
                if (resCode == 0) {
                    final long t = request.getEarliestTimestamp();
                    List<UserSummary> page = request.parseMatchList();
                    handler.post(new LikePageRunnable(loader, t, (ArrayList) page, cb, resCode));
                } else {
                    handler.post(new EditStringRunnable(loader, cb, resCode));
                }
            }

            /*
             * This should be called by the controller upon the completion of a data loading transaction.
             * This callback will call the specified callback method with the loaded data
             */
            public static void onPageLoaded(LikeLoader loader, final long lastId,
                                            final List data, final ResultCallback cb, int rcode) {
                // Clears loading before calling the callback, so a bind triggered by the new data
                // can request another page; lastId is overwritten even when the page is empty.
                loader.loading = false;
                loader.lastId = lastId;
                // data must be non-null here; an empty page marks the end, so later requestMore
                // calls are ignored.
                if (data.size() == 0) {
                    loader.reachedEnd = true;
                }
                cb.onResult(rcode, data);
            }

            public final void requestMore(ResultDispatcher2 callback) {
                // Example: a call made while a page is in flight returns without queuing a second
                // request.
                if (loading || reachedEnd) {
                    return;
                }
                loading = true;
                AccountManager.executor.execute(new DispatchRunnable(0, this, callback));

            }

            /*
             * This can be called by the controller if a data loading transaction has failed.
             * This callback will call the specified callback method with error code
             */
            public static void notifyError(LikeLoader loader, ResultCallback cb, int resCode) {
                // Clears loading but leaves reachedEnd unchanged, so binding the last row again
                // retries; the callback receives a null result.
                loader.loading = false;
                cb.onResult(resCode, null);
                final Fragment f = (LikeMeFragment) ((MultiCallbackListener) loader.listener).target;
                // The toast is shown only while the fragment is attached to an activity.
                if (f.getActivity() != null) {
                    AppUtils.showShortToast(f.getActivity(), R.string.error_try_later);
                }
            }

            interface LoaderListener {
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarTransparent(this, false);
        setContentView(R.layout.activity_wholikeme);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // replace swaps any fragment already in wholikeme_content for a new LikeMeFragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        LikeMeFragment f = new LikeMeFragment();
        ft.replace(R.id.wholikeme_content, f, null);
        ft.commit();

        // The callback is registered as enabled and is tied to this activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                scrollToFinishActivity();
            }
        });
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            scrollToFinishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
