/*
 * Loads favorites from Realm on a background AsyncTask into a flat list of header and item rows,
 * then shows it in a sticky-header adapter on the UI thread. EventBus events drive it while it is
 * started. Additions, removals, sort, purchase and expand-all changes go through reload, which
 * drops the adapter so the next load rebuilds the rows. Clear-all and row deletes change the
 * adapter in place. The adapter, rows and edit mode survive configuration changes, and a
 * TRealmFavorite is opened in onStart and closed in onStop.
 */
package com.mitetia.qdic.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitetia.qdic.App;
import com.mitetia.qdic.Helpers.NlpUtils;
import com.mitetia.qdic.Helpers.Utils;
import com.mitetia.qdic.R;
import com.mitetia.qdic.core.database.TRealmFavorite;
import com.mitetia.qdic.core.database.TRealmTranslate;
import com.mitetia.qdic.core.models.Favorite;
import com.mitetia.qdic.core.models.Word;
import com.mitetia.qdic.enums.ListSortType;
import com.mitetia.qdic.events.EActionClicked;
import com.mitetia.qdic.events.EFavoriteAdded;
import com.mitetia.qdic.events.EFavoriteRemoved;
import com.mitetia.qdic.events.EFavoritesUpdated;
import com.mitetia.qdic.events.EIabStateChanged;
import com.mitetia.qdic.events.ESortOrderChanged;
import com.mitetia.qdic.events.ETabSelect;
import com.mitetia.qdic.events.ETabSelected;
import com.mitetia.qdic.events.ETranslationHandler;
import com.mitetia.qdic.interfaces.IRecyclerViewEvent;
import com.mitetia.qdic.views.adapters.ExHeader;
import com.mitetia.qdic.views.adapters.ExSimpleAdapter;
import com.mitetia.qdic.views.adapters.RvFavoriteItem;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.items.IFlexible;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Favorites tab: each favorite with its translations under a header of its first letter or its
 * date, as the sort order says. Rows expand and collapse, and the state is stored.
 */
public class FavoritesFragment extends Fragment {
    /**
     * Opened over a new default Realm in each onStart and closed in onStop; the UI-thread reads
     * and writes go through it, while DataLoader passes in its own Realm.
     */
    private TRealmFavorite rFavorite;

    /**
     * Set from ETabSelected events. Actions are handled only while it is 1.
     */
    private int selectedTab = 0;
    /**
     * Survives adapter rebuilds: each new adapter is given it, and an empty list turns it off.
     */
    private boolean editMode = false;

    private Unbinder bkUnbinder;
    /**
     * Only the newest loader counts; starting another cancels this one.
     */
    private DataLoader mDataLoader;
    private ListSortType sortOrder;
    /**
     * Filled by DataLoader off the UI thread and handed to the adapter built in onPostExecute.
     */
    List<IFlexible> mItems = new ArrayList<>();
    ExSimpleAdapter mAdapter;
    @BindView(R.id.fragment_favorites_recyclerview) RecyclerView mRecycler;
    @BindView(R.id.fragment_favorites_fast_scroller) FastScroller mFastScroller;
    @BindView(R.id.fragment_favorites_progress) ProgressBar mProgressBar;
    @BindView(R.id.fragment_favorites_empty_message) LinearLayout mEmptyMessage;

    CoordinatorLayout rootView;

    public FavoritesFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, with its adapter, rows and edit mode, outlives configuration changes; only
        // the views are made again through onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        rootView = (CoordinatorLayout) inflater.inflate(R.layout.fragment_favorites, container, false);
        bkUnbinder = ButterKnife.bind(this, rootView);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rootView;
    }

    private void updateViewState() {
        // Before the first load finishes there is no adapter, and the views are left as they are.
        if (mAdapter != null) {
            if (mAdapter.getItemCount() == 0) {
                editMode = false;
                mEmptyMessage.setVisibility(View.VISIBLE);
            } else {
                mEmptyMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Favorites are deleted only after the user confirms.
     */
    private void clearItems() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(Utils.getString(getActivity(), R.string.app_msg_favorites))
                .setCancelable(false).setTitle(Utils.getString(getActivity(), R.string.app_msg_favorites_title))
                .setPositiveButton(Utils.getString(getActivity(), R.string.app_msg_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The store is emptied first, then the rows on screen, then the
                                // empty message is shown.
                                rFavorite.removeAll();
                                if (mAdapter != null) {
                                    mAdapter.clear();
                                }
                                updateViewState();
                                EventBus.getDefault().post(new EFavoritesUpdated());
                            }
                        })
                .setNegativeButton(Utils.getString(getActivity(), R.string.app_msg_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        builder.create().show();
    }

    @Subscribe
    public void onTabSelected(ETabSelected event) {
        selectedTab = event.getIndex();
    }

    @Subscribe
    public void onActionClicked(EActionClicked event) {
        if (selectedTab != 1) return;

        switch (event.getId()) {
            case R.id.action_clear_all:
                clearItems();
                break;
            case R.id.action_edit:
                editMode = !editMode;
                // While a reload runs there is no adapter; the new one takes editMode.
                if (mAdapter != null) mAdapter.setEditMode(editMode);
                break;
            case R.id.action_expand_all:
                // The stored flags change, then reload rebuilds every row from them, since each
                // row reads its flag only when built.
                rFavorite.setExpandAll(true);
                reload();
                break;
            case R.id.action_collapse_all:
                rFavorite.setExpandAll(false);
                reload();
                break;
        }
    }

    @Subscribe
    public void onFavoriteAdded(EFavoriteAdded event) {
        // An added favorite may fall anywhere in the order, so the whole list is rebuilt.
        reload();
    }

    @Subscribe
    public void onFavoriteRemoved(EFavoriteRemoved event) {
        reload();
    }

    /**
     * This tab's own deletes post the event plainly. A restore posts it sticky while the tab is
     * stopped, and the adapter is dropped so that onStart's load rebuilds the list.
     */
    @Subscribe(sticky = true)
    public void onFavoritesUpdated(EFavoritesUpdated event) {
        // removeStickyEvent is true only while the event is still stored as sticky; removing it
        // also stops it being handed over again on the next register.
        if (EventBus.getDefault().removeStickyEvent(event) && mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
    }

    @Subscribe
    public void onSortOrderChanged(ESortOrderChanged event) {
        // The same order again keeps the current rows.
        if (event.getOrder() == this.sortOrder) { return; }

        this.sortOrder = event.getOrder();
        reload();
    }

    @Subscribe
    public void onIabStateChanged(EIabStateChanged event) {
        // Any purchase state change rebuilds the rows.
        reload();
    }

    /**
     * Drops the adapter, since DataLoader builds the rows only when there is none.
     */
    private void reload() {
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        loadData();
    }

    private void attachAdapterEvents() {
        if (mAdapter == null) { return; }

        mAdapter.addEvent("header_click", new IRecyclerViewEvent() {
            @Override
            public void onClick(View view, int position, Object expanded) {
                RvFavoriteItem item = (RvFavoriteItem) mAdapter.getItem(position);
                // expanded arrives boxed and is unboxed for both the row on screen and the stored
                // flag, so the two agree.
                item.setExpanded((boolean) expanded);
                rFavorite.setExpand(item.getId(), (boolean) expanded);
            }
        });
        mAdapter.addEvent("content_click", new IRecyclerViewEvent() {
            @Override
            public void onClick(View view, int position, Object data) {
                RvFavoriteItem item = (RvFavoriteItem) mAdapter.getItem(position);
                // The word goes to the translate tab without a history entry, and then tab 0 is
                // selected.
                EventBus.getDefault().post(new ETranslationHandler(item.getTitle(), false));
                EventBus.getDefault().post(new ETabSelect(0));
            }
        });
        mAdapter.addEvent("delete", new IRecyclerViewEvent() {
            @Override
            public void onClick(View view, int position, Object data) {
                // The row is read before removeItem, while the position still points at it.
                RvFavoriteItem item = (RvFavoriteItem) mAdapter.getItem(position);
                rFavorite.remove(item.getId());

                mAdapter.removeItem(position);
                updateViewState();
                // Posted so other listeners learn of the deletion.
                EventBus.getDefault().post(new EFavoritesUpdated());
            }
        });
    }

    private void loadData() {
        if (mDataLoader != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the older loader
            // never applies its results.
            mDataLoader.cancel(true);
        }
        mDataLoader = new DataLoader();
        mDataLoader.execute();
    }

    private class DataLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With an adapter in place, as when the tab starts again after a stop, no rows are
            // rebuilt; onPostExecute just applies the settings to the existing adapter again.
            if (mAdapter != null) { return null; }
            Realm realm = Realm.getDefaultInstance();
            if (realm == null) { return null; }

            try {
                // Case by case: Alphabet_Asc sorts by name ascending, Alphabet_Desc by name
                // descending, Date_Asc by date ascending, and any other order, null included, by
                // date descending.
                boolean byName = sortOrder == ListSortType.Alphabet_Asc || sortOrder == ListSortType.Alphabet_Desc;
                Sort sort = sortOrder == ListSortType.Alphabet_Asc || sortOrder == ListSortType.Date_Asc
                        ? Sort.ASCENDING : Sort.DESCENDING;
                RealmResults<Favorite> dataList = byName ? rFavorite.getAll(realm, sort)
                        : rFavorite.getAllByDate(realm, sort);
                TRealmTranslate translate = new TRealmTranslate(realm);

                // A header goes in whenever the first letter, or the day, changes.
                String previousHeader = null;
                mItems.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    Favorite item = dataList.get(i);
                    // The capitalized word is both the row title and the source of its letter
                    // header.
                    String word = NlpUtils.capitalizeString(item.getGroup());
                    Date date = item.getCreatedAt();

                    // By name, apple, avocado and banana give two headers from the first
                    // characters of their capitalized forms, two rows under the first and one
                    // under the second. By date, two favorites made on the same local day share
                    // one yyyymmdd key, and the header shows that day as a long date.
                    String header = byName ? word.substring(0, 1) : String.valueOf(Utils.getDate(date));
                    if (!header.equals(previousHeader)) {
                        previousHeader = header;
                        mItems.add(new ExHeader(0, byName ? header : Utils.formatDate(date)));
                    }

                    List<String> translations = new ArrayList<>();
                    // Looked up by getWord, not getGroup; translations x and y show as "x, y".
                    for (Word translation : translate.getTranslation(item.getWord())) {
                        translations.add(translation.getText());
                    }
                    mItems.add(new RvFavoriteItem((int) item.getId(), word,
                            TextUtils.join(", ", translations), item.isExpanded()));
                }
            } finally {
                // Rows hold only ints, strings and flags, so they stay usable after the Realm is
                // closed here.
                realm.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mAdapter == null) {
                // A new adapter takes the current edit mode and gets its click events; a kept
                // adapter already has both.
                mAdapter = new ExSimpleAdapter(mItems);
                mAdapter.setEditMode(editMode);
                attachAdapterEvents();
            }

            // Read at every load, so a font size change in settings shows once the tab loads
            // again, even with a kept adapter.
            float fontSize = Utils.getFontSize(App.getInstance().getConfig().getMainPref().getFontSize());

            mAdapter.setDisplayHeadersAtStartUp(true);
            mAdapter.setStickyHeaders(true);
            mAdapter.setStickyHeaderElevation(1);
            mAdapter.setFontSize(fontSize);

            mRecycler.setAdapter(mAdapter);
            mAdapter.setFastScroller(mFastScroller);
            mRecycler.setHasFixedSize(true);

            mProgressBar.setVisibility(View.GONE);
            mRecycler.setVisibility(View.VISIBLE);

            // Runs last so the empty message matches the adapter just set.
            updateViewState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers any sticky EFavoritesUpdated posted while the tab was stopped, so
        // the adapter is dropped before the load below.
        EventBus.getDefault().register(this);
        rFavorite = new TRealmFavorite(Realm.getDefaultInstance());

        // The sort order is read again from the settings at each start.
        sortOrder = App.getInstance().getConfig().getSortOrder();
        loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Pairs with the Realm opened in onStart.
        rFavorite.close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bkUnbinder.unbind();

        if (mDataLoader != null) {
            // Cancelling the loader keeps its onPostExecute from touching the views unbound just
            // above.
            mDataLoader.cancel(true);
        }
    }
}
