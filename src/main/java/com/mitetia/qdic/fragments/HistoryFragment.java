/*
 * Shows the stored history as a grouped, sortable list, built on a background thread and driven by
 * EventBus messages. onStart registers for events, opens the history store, reads the sort order
 * and calls loadData; a DataLoader then fills mItems with header and word rows from Realm, and
 * onPostExecute wraps them in an adapter and attaches it. The loader rebuilds only when mAdapter
 * is null, so most events reload by clearing and nulling the adapter before calling loadData.
 * Toolbar actions are handled only while the selected tab index is 2.
 */
package com.mitetia.qdic.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.mitetia.qdic.core.database.TRealmHistory;
import com.mitetia.qdic.core.models.History;
import com.mitetia.qdic.enums.ListSortType;
import com.mitetia.qdic.events.EActionClicked;
import com.mitetia.qdic.events.EHistoryAdd;
import com.mitetia.qdic.events.EHistoryUpdated;
import com.mitetia.qdic.events.EIabStateChanged;
import com.mitetia.qdic.events.ESortOrderChanged;
import com.mitetia.qdic.events.ETabSelect;
import com.mitetia.qdic.events.ETabSelected;
import com.mitetia.qdic.events.ETranslationHandler;
import com.mitetia.qdic.interfaces.IRecyclerViewEvent;
import com.mitetia.qdic.views.adapters.ExHeader;
import com.mitetia.qdic.views.adapters.ExSimpleAdapter;
import com.mitetia.qdic.views.adapters.RvHistoryItem;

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

public class HistoryFragment extends Fragment {
    private static String TAG = "F_HISTORY";
    /**
     * History store, created in onStart and closed in onStop, so it can only be used between those
     * two calls.
     */
    private TRealmHistory rHistory;

    /**
     * Last index received through ETabSelected; onActionClicked returns unless it equals 2.
     */
    private int selectedTab = 0;
    /**
     * Edit toggle that outlives reloads: onPostExecute copies it into each new adapter, and
     * updateViewState resets it to false when the list is empty.
     */
    private boolean editMode = false;

    final int nativeAdRange = 7;
    int lastAdPosition = -nativeAdRange;

    private Unbinder bkUnbinder;
    /**
     * Current loader; loadData cancels it before starting a new one.
     */
    private DataLoader mDataLoader;
    /**
     * Set from config in onStart and must be non-null before a load, because DataLoader switches
     * on it.
     */
    private ListSortType sortOrder;
    /**
     * Rows built by DataLoader, cleared and refilled on each rebuild and handed to each new
     * adapter.
     */
    List<IFlexible> mItems = new ArrayList<>();
    ExSimpleAdapter mAdapter;
    @BindView(R.id.fragment_history_recyclerview) RecyclerView mRecycler;
    @BindView(R.id.fragment_history_fast_scroller) FastScroller mFastScroller;
    @BindView(R.id.fragment_history_progress) ProgressBar mProgressBar;
    @BindView(R.id.fragment_history_empty_message) LinearLayout mEmptyMessage;

    CoordinatorLayout rootView;

    public HistoryFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so mAdapter, editMode and the other fields
        // survive instead of starting over.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (CoordinatorLayout) inflater.inflate(R.layout.fragment_history, container, false);
        // Fills the @BindView fields through HistoryFragment_ViewBinding; onDestroyView unbinds
        // them.
        bkUnbinder = ButterKnife.bind(this, rootView);

        // Setup RecyclerView
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecycler.setLayoutManager(manager);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shows the empty message when the adapter has no rows and hides it otherwise. It does nothing
     * while no adapter exists, for example during a reload.
     */
    private void updateViewState() {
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
     * While a reload runs there is no adapter; the new one takes editMode when it is built.
     */
    private void setEditState(boolean state) {
        if (mAdapter != null) mAdapter.setEditMode(state);
    }

    /**
     * Asks for confirmation first; only the positive button changes the store and the list.
     */
    private void clearItems() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(Utils.getString(getActivity(), R.string.app_msg_history))
                .setCancelable(false).setTitle(Utils.getString(getActivity(), R.string.app_msg_history_title))
                .setPositiveButton(Utils.getString(getActivity(), R.string.app_msg_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The store is emptied before the visible rows, and then the empty
                                // message is refreshed.
                                rHistory.removeAll();
                                if (mAdapter != null) {
                                    mAdapter.clear();
                                }
                                updateViewState();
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
        // Ignored unless the last selected tab index is 2.
        if (selectedTab != 2) return;

        switch (event.getId()) {
            case R.id.action_clear_all:
                clearItems();
                break;
            case R.id.action_edit:
                editMode = !editMode;
                setEditState(editMode);
                break;
        }
    }

    @Subscribe
    public void onHistoryAdd(EHistoryAdd event) {
        // Before the first adapter exists there is nothing to refresh, so the event is dropped.
        if (mAdapter == null) { return; }

        if (mAdapter != null) {
            // A null adapter is what makes DataLoader rebuild; while an adapter is present,
            // doInBackground returns without reading Realm.
            mAdapter.clear();
            mAdapter = null;
        }
        loadData();
    }

    /**
     * Posted sticky by a restore while this tab is stopped; the adapter is dropped so that
     * onStart's load rebuilds the list.
     */
    @Subscribe(sticky = true)
    public void onHistoryUpdated(EHistoryUpdated event) {
        // Removed straight away so the same sticky event is not delivered again at the next
        // register.
        EventBus.getDefault().removeStickyEvent(event);
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
    }

    @Subscribe
    public void onSortOrderChanged(ESortOrderChanged eSortOrderChanged) {
        // The same order as the current one needs no reload.
        if (eSortOrderChanged.getOrder() == this.sortOrder) { return; }

        this.sortOrder = eSortOrderChanged.getOrder();
        if (mAdapter!= null) {
            mAdapter.clear();
            mAdapter = null;
        }
        loadData();
    }

    @Subscribe
    public void onIabStateChanged(EIabStateChanged eIabStateChanged) {
        // Rebuilds every time, without reading anything from the event.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        loadData();
    }

    /**
     * Hooks the row callbacks onto the current adapter; onPostExecute calls it once for each newly
     * built adapter.
     */
    private void attachAdapterEvents() {
        if (mAdapter == null) { return; }

        mAdapter.addEvent("click", new IRecyclerViewEvent() {
            @Override
            public void onClick(View view, int position, Object data) {
                showHistoryOptionsDlg(position);
            }
        });
        mAdapter.addEvent("delete", new IRecyclerViewEvent() {
            @Override
            public void onClick(View view, int position, Object data) {
                // The row is removed from the store by its id first, then from the adapter, and
                // then the empty message is refreshed.
                RvHistoryItem item = (RvHistoryItem) mAdapter.getItem(position);
                long id = item.getId();
                rHistory.remove(id);

                mAdapter.removeItem(position);
                updateViewState();
            }
        });
    }

    /**
     * Offers View or Copy for the row at index, a position captured when the dialog opens; a
     * negative index, such as -1, shows no dialog.
     */
    private void showHistoryOptionsDlg(final int index) {
        if (index < 0) { return; }

        final CharSequence[] items = {
                Utils.getString(getActivity(), R.string.app_view),
                Utils.getString(getActivity(), R.string.app_copy)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(Utils.getString(getActivity(), R.string.history_word_options));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The list may have been reloaded while the dialog was open.
                if (mAdapter == null || index >= mAdapter.getItemCount()) return;
                RvHistoryItem eventItem = (RvHistoryItem) mAdapter.getItem(index);
                String allText = eventItem.getText();

                switch (item) {
                    // View posts the row's text for translation and then asks for tab 0 to be
                    // shown.
                    case 0:
                        if (mAdapter != null && index < mAdapter.getItemCount()) {
                            ETranslationHandler event = new ETranslationHandler(allText, false);
                            EventBus.getDefault().post(event);

                            ETabSelect tabSelectEvent = new ETabSelect(0);
                            EventBus.getDefault().post(tabSelectEvent);
                        }
                        break;
                    case 1:
                        // Sets the internal-copy flag in config before the text is written to the
                        // clipboard.
                        App.getInstance().getConfig().setInternalCopy(true);
                        Utils.copyToClipboard(getActivity(), allText,
                                Utils.getString(getActivity(), R.string.app_msg_copied_to_clipboard));
                        break;
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * AsyncTask instances run only once, so each load needs a fresh DataLoader.
     */
    private void loadData() {
        lastAdPosition = -nativeAdRange;

        if (mDataLoader != null) {
            // A cancelled task runs onCancelled instead of onPostExecute, so the old loader cannot
            // attach its adapter.
            mDataLoader.cancel(true);
        }
        mDataLoader = new DataLoader();
        mDataLoader.execute();
    }

    /**
     * Builds rows into mItems on a background thread; the UI steps show the progress bar before
     * and attach the adapter after.
     */
    private class DataLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With an adapter already present nothing is rebuilt, and onPostExecute only reapplies
            // display settings.
            if (mAdapter != null) { return null; }
            // A Realm is bound to the thread that opened it, so this thread opens its own and the
            // finally block closes it.
            Realm realm = Realm.getDefaultInstance();
            if (realm == null) { return null; }

            try {
                switch (sortOrder) {
                    case Alphabet_Asc:
                    case Alphabet_Desc:
                        RealmResults<History> dataList;
                        String firstChar, previousFirstChar = null;
                        // A header row goes in whenever the first character of the capitalized
                        // word changes; if the words are Apple, Avocado, Banana, the rows become
                        // header A, Apple, Avocado, header B, Banana.
                        if (sortOrder == ListSortType.Alphabet_Asc) {
                            dataList = rHistory.getAll(realm, Sort.ASCENDING);
                        } else {
                            dataList = rHistory.getAll(realm, Sort.DESCENDING);
                        }

                        mItems.clear();
                        for (int i = 0; i < dataList.size(); i++) {
                            History item = dataList.get(i);
                            String word = NlpUtils.capitalizeString(item.getGroup());

                            // charAt(0) needs a capitalized word of at least one character.
                            firstChar = word.charAt(0) + "";
                            // previousFirstChar starts as null, so the first word always opens a
                            // header.
                            if (!firstChar.equals(previousFirstChar)) {
                                previousFirstChar = firstChar;
                                mItems.add(new ExHeader(0, word.substring(0,1)));
                            }

                            RvHistoryItem rvItem = new RvHistoryItem((int)item.getId(), word);
                            mItems.add(rvItem);
                        }
                        break;
                    case Date_Asc:
                    case Date_Desc:
                        RealmResults<History> dataListDate;
                        if (sortOrder == ListSortType.Date_Asc) {
                            dataListDate = rHistory.getAllByDate(realm, Sort.ASCENDING);
                        } else {
                            dataListDate = rHistory.getAllByDate(realm, Sort.DESCENDING);
                        }

                        // A header with the formatted date comes before each run of rows whose
                        // Utils.getDate value differs from the previous one. Starting from 0 means
                        // the first row opens a header unless its value is 0.
                        int previousDate = 0;
                        mItems.clear();
                        for (int i = 0; i < dataListDate.size(); i++) {
                            History historyItem = dataListDate.get(i);

                            Date originalDate = historyItem.getCreatedAt();

                            int currentDate = Utils.getDate(originalDate);
                            String formattedDate = Utils.formatDate(originalDate);
                            String word = NlpUtils.capitalizeString(historyItem.getGroup());
                            if ( currentDate != previousDate) {
                                previousDate = currentDate;
                                // construct new header
                                ExHeader header = new ExHeader(0, formattedDate);
                                mItems.add(header);
                            }

                            RvHistoryItem rvItem = new RvHistoryItem((int)historyItem.getId(), word);
                            mItems.add(rvItem);
                        }
                        break;
                }
            } finally {
                realm.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only a fresh build creates an adapter; the new one gets the saved editMode and the
            // row callbacks.
            if (mAdapter == null) {
                mAdapter = new ExSimpleAdapter(mItems);
                mAdapter.setEditMode(editMode);
                attachAdapterEvents();
            }

            // The font size is read from preferences after every load, so a reload also picks up a
            // changed setting.
            int preference = App.getInstance().getConfig().getMainPref().getFontSize();
            float fontSize = Utils.getFontSize(preference);

            mAdapter.setDisplayHeadersAtStartUp(true);
            mAdapter.setStickyHeaders(true);
            mAdapter.setStickyHeaderElevation(1);
            mAdapter.setFontSize(fontSize);

            mRecycler.setAdapter(mAdapter);
            mAdapter.setFastScroller(mFastScroller);
            mRecycler.setHasFixedSize(true);

            // Hide progressbar and show recyclerview
            mProgressBar.setVisibility(View.GONE);
            mRecycler.setVisibility(View.VISIBLE);

            // The row count is known only now, so the empty message is refreshed last.
            updateViewState();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events posted while the fragment is stopped are missed, except a sticky EHistoryUpdated,
        // which is delivered when the fragment registers.
        EventBus.getDefault().register(this);
        // A new store for each start; onStop closes it.
        rHistory = new TRealmHistory(Realm.getDefaultInstance());

        // The order is read again at each start. Because the fragment is retained, an adapter that
        // is still present means this load only reapplies settings.
        sortOrder = App.getInstance().getConfig().getSortOrder();
        loadData();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistering before closing the store means no event handler can reach the store once
        // it is closed.
        EventBus.getDefault().unregister(this);
        rHistory.close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; cancelling a loader that is still running then keeps its
        // onPostExecute from touching them.
        bkUnbinder.unbind();

        if (mDataLoader != null) {
            mDataLoader.cancel(true);
        }
    }
}
