/*
 * Wraps one Realm handed in by the caller and answers dictionary lookups on Word records. It
 * offers prefix suggestions (synchronous and asynchronous), exact lookups, translations through
 * WordRelation links, base-form lookup through verb-form links, and batch lookups. Asynchronous
 * searches share sList: each call pushes its listener, and only the last one delivers, then clears
 * the list and detaches. This means an older search that finishes later is dropped. Returned words
 * are Realm objects tied to this Realm, so close() must come after callers are done with them.
 */
package com.mitetia.qdic.core.database;

import android.util.Log;

import com.mitetia.qdic.Helpers.NlpUtils;
import com.mitetia.qdic.core.TLanguage;
import com.mitetia.qdic.core.models.Word;
import com.mitetia.qdic.core.models.WordRelation;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class TRealmTranslate {
    private Realm realm;
    /**
     * Upper bound on suggestions; it is used as the query limit and again to clamp the sublist in
     * both searches.
     */
    private int mSuggestionsLimit = 32;
    private int mBounceDelay = 100;

    Stack<Runnable> handlers = new Stack<>();
    /**
     * Listeners of asynchronous searches in start order; only the last entry is current, and
     * clearing the list makes every pending listener ignore its notification.
     */
    private ArrayList<RealmChangeListener<RealmResults<Word>>> sList = new ArrayList<>();
    /** Results of the latest async search, held so that they live until they arrive */
    private RealmResults<Word> mAsyncResults;

    //region interface
    public interface ISearchCompleted {
        void onCompleted(List<Word> suggestions);
    }
    //endregion

    //region constructors

    public TRealmTranslate(Realm realm) {
        this.realm = realm;
    }

    //endregion

    //region public

    /**
     * Synchronous searching
     * @param text
     * @return list of up to 32 records
     */
    public List<Word> getSuggestions(String text) {

        int sugLimit = this.mSuggestionsLimit;
        List<Word> result = new ArrayList<>();

        if ((text == null || text.length() == 0)) {
            return result;
        }
        // Words whose text begins with the lowercased input and that have at least one
        // translation, ordered by text.
        RealmResults<Word> results = realm.where(Word.class)
                .beginGroup()
                .beginsWith("text", text.toLowerCase())
                .isNotEmpty("translations")
                .endGroup()
                .limit(this.mSuggestionsLimit)
                .sort("text", Sort.ASCENDING)
                .findAll();
        // Clamps the sublist end to the result count, e.g. 10 matches with a limit of 32 give
        // subList(0, 10); with no matches the empty list made above is returned.
        if (results.size() < sugLimit) {
            sugLimit = results.size();
        }
        if (sugLimit > 0) {
            result = results.subList(0, sugLimit);
        }
        return result;
    }

    /**
     * Asynchronous searching; only the most recently added listener delivers its results
     * @param text
     */
    public void getSuggestionsAsync(final String text, final ISearchCompleted callback) {

        // Empty text ends all pending searches: after the clear no listener finds itself last, and
        // the callback gets an empty list at once.
        if (text != null && text.length() == 0) {
            sList.clear();
            callback.onCompleted(new ArrayList<Word>());
            return;
        }

        final RealmChangeListener listener = new RealmChangeListener<RealmResults<Word>>() {

            @Override
            public void onChange(RealmResults<Word> results) {
                // A listener from an older search that finishes later finds a different last entry
                // and does nothing.
                if (sList.size() != 0 && sList.get(sList.size() - 1).equals(this)) {
                    int sugLimit = mSuggestionsLimit;
                    List<Word> result = new ArrayList<>();
                    if (results.size() < sugLimit) {
                        sugLimit = results.size();
                    }
                    if (sugLimit > 0) {
                        result = results.subList(0, sugLimit);
                    }

                    //ordering
                    List<Integer> dlist = new ArrayList<>(); //distances list
                    List<Word> sortedList = new ArrayList<>();
                    // Stable insertion sort by edit distance to the input: each word goes before
                    // the first entry with a strictly larger distance, so ties keep query order,
                    // e.g. distances 2, 1, 2 give the order second, first, third.
                    for (int i = 0; i < result.size(); i++) {
                        int pos = dlist.size();
                        int d = NlpUtils.getLevenshteinDistance(text, result.get(i).getText());
                        for (int n = 0; n < dlist.size(); n++) {
                            if (d < dlist.get(n)) {
                                pos = n;
                                break;
                            }
                        }
                        dlist.add(pos, d);
                        sortedList.add(pos, result.get(i));
                    }

                    // Clearing, and removing this listener, stop later change notifications on
                    // this result set from calling back again.
                    sList.clear();
                    results.removeChangeListener(this);
                    callback.onCompleted(sortedList);
                }
            }
        };

        // Arabic input matches text ending or beginning with the input, plus prefixes with one
        // alef form swapped; other input is a case-insensitive prefix match. No sort is set here;
        // order comes from the distance sort.
        int lang = TLanguage.getLanguage(text);
        RealmQuery<Word> query = realm.where(Word.class);
        if (lang == TLanguage.ARABIC) {
            query.beginGroup()
                    .beginGroup()
                    .like("text", "*" + text)
                    .or()
                    .beginsWith("text", text);
            // also match variants with alef and alef-with-hamza swapped
            for (int i = 0; i < text.length(); i++) {
                // Each variant swaps a single position, so input with two alefs adds two
                // alternatives, neither with both swapped.
                String c = text.substring(i, i + 1);
                if (c.equals("ا")) {
                    String s = text.substring(0, i) + "أ" + text.substring(i + 1);
                    query.or().beginsWith("text", s);
                } else if (c.equals("أ")) {
                    String s = text.substring(0, i) + "ا" + text.substring(i + 1);
                    query.or().beginsWith("text", s);
                }
            }
            // The alternatives are grouped, so each of them needs translations.
            query.endGroup()
                    .isNotEmpty("translations")
                    .endGroup();
        } else {
            query.beginGroup()
                    .beginsWith("text", text.toLowerCase(), Case.INSENSITIVE)
                    .isNotEmpty("translations")
                    .endGroup();
        }
        // Pushing the listener makes it the current one and silences any search still pending.
        sList.add(listener);
        mAsyncResults = query
                .limit(this.mSuggestionsLimit)
                .findAllAsync();
        mAsyncResults.addChangeListener(listener);

    }

    //region methods to check words and translations
    public Word getWord(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        // Exact match on the lowercased input; null or whitespace-only input, or no match, gives
        // null.
        return realm.where(Word.class).equalTo("text", text.toLowerCase()).findFirst();
    }

    /**
     * Collects the target word of each translation link in stored order; a link without a word
     * adds null, and a null word is logged and gives an empty list.
     */
    public List<Word> getTranslation(Word word) {
        List<Word> translations = new ArrayList<>();
        if (word == null) {
            Log.e("R_TRANSLATE", "checkTranslation: null result");
        } else {
            RealmList<WordRelation> relations = word.getTranslations();
            for (int i = 0; i < relations.size(); i++) {
                Word w = relations.get(i).getWord();
                translations.add(w);
            }
        }
        return translations;
    }

    /**
     * Text of the word behind the first translation link, or an empty string when the word is
     * missing, has no links, or that link has no word.
     */
    public String getFirstTranslation(String query) {
        String result = "";
        Word word = getWord(query);
        if (word == null || word.getTranslations() == null || word.getTranslations().size() == 0) {
            return result;
        }
        Word rWord = word.getTranslations().get(0).getWord();
        if (rWord == null) {
            return result;
        }
        result = rWord.getText();
        return result;
    }

    /**
     * Finds the word whose verb-form link has this text: type 2 searches simplePast, 3
     * pastParticiple, 4 presentParticiple; other types or a null word give null.
     */
    public Word getWordInfinitive(Word word) {
        if (word == null) {
            return null;
        }
        String text = word.getText();
        int type = word.getType();
        Word infinitiveWord = null;
        switch (type) {
            case 2:
                infinitiveWord = realm.where(Word.class).equalTo("simplePast.text", text).findFirst();
                break;
            case 3:
                infinitiveWord = realm.where(Word.class).equalTo("pastParticiple.text", text).findFirst();
                break;
            case 4:
                infinitiveWord = realm.where(Word.class).equalTo("presentParticiple.text", text).findFirst();
                break;
        }
        return infinitiveWord;
    }

    /**
     * The words of the dictionary whose text is one of those given and that have translations.
     */
    public List<Word> translateMany(String[] texts) {
        if (texts == null || texts.length == 0) {
            return new ArrayList<>();
        }
        // Builds (text == t0 or text == t1 …) and then requires translations; texts are compared
        // as given, without the lowercasing getWord applies.
        RealmQuery<Word> query = realm.where(Word.class).beginGroup();
        for (int i = 0; i < texts.length; i++) {
            if (i > 0) query.or();
            query.equalTo("text", texts[i]);
        }
        return query.endGroup().isNotEmpty("translations").findAll();
    }
    //endregion

    public void close() {
        // Closes the Realm passed to the constructor; objects read through this class belong to
        // it.
        if (realm != null) {
            realm.close();
        }
    }

    //endregion
}
