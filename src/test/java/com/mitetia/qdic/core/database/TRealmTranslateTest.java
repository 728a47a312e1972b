/*
 * Checks dictionary lookups on the copied Realm: finding a word in either language, its
 * translations, the infinitives of English verb forms, and prefix suggestions, both blocking and
 * asynchronous. The asynchronous search orders its results by closeness and delivers only the
 * latest request.
 */
package com.mitetia.qdic.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitetia.qdic.TestHost;
import com.mitetia.qdic.core.models.Word;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TRealmTranslateTest {
    private TRealmTranslate translate;

    @Before
    public void setUp() {
        TestHost.setUp();
        translate = new TRealmTranslate(Realm.getDefaultInstance());
    }

    /**
     * Keeps the order of the words, which the assertions compare.
     */
    private static List<String> texts(List<Word> words) {
        List<String> texts = new ArrayList<>();
        for (Word word : words) texts.add(word.getText());
        return texts;
    }

    @Test
    public void findsAWordAndItsTranslationsBothWays() {
        // Lookup ignores case, so "Book" finds the stored "book".
        Word book = translate.getWord("Book");
        assertEquals("book", book.getText());
        assertEquals(List.of("كتاب"), texts(translate.getTranslation(book)));
        // An Arabic word translates back into English, here into two words in this order.
        assertEquals(List.of("books", "wrote"), texts(translate.getTranslation(translate.getWord("كتب"))));
        assertEquals("كتاب", translate.getFirstTranslation("book"));
        // Blank text finds no word.
        assertNull(translate.getWord("  "));
        // A known word with no translation and an unknown word both give an empty string, not
        // null.
        assertEquals("", translate.getFirstTranslation("the"));
        assertEquals("", translate.getFirstTranslation("unknown"));
    }

    @Test
    public void findsTheInfinitiveOfEachVerbForm() {
        assertEquals("write", translate.getWordInfinitive(translate.getWord("wrote")).getText());
        assertEquals("write", translate.getWordInfinitive(translate.getWord("written")).getText());
        assertEquals("write", translate.getWordInfinitive(translate.getWord("writing")).getText());
        // The base form itself and a noun have no infinitive, so both give null.
        assertNull(translate.getWordInfinitive(translate.getWord("write")));
        assertNull(translate.getWordInfinitive(translate.getWord("book")));
    }

    @Test
    public void suggestsWordsWithTranslationsInAlphabeticalOrder() {
        // A case-insensitive prefix match, sorted alphabetically.
        assertEquals(List.of("book", "bookcase", "books", "bookshop", "boot"), texts(translate.getSuggestions("Boo")));
        // "the" has no translation
        assertTrue(translate.getSuggestions("th").isEmpty());
        // An empty prefix suggests nothing rather than every word.
        assertTrue(translate.getSuggestions("").isEmpty());
    }

    private List<String> suggestAsync(String text) {
        List<List<Word>> found = new ArrayList<>();
        // The callback may come later, and only its first delivery is kept.
        translate.getSuggestionsAsync(text, found::add);
        TestHost.waitFor(() -> !found.isEmpty());
        return texts(found.get(0));
    }

    @Test
    public void asyncSuggestionsComeClosestFirst() {
        // edit distances from "boo": book 1, boot 1, books 2, bookshop 5, bookcase 5
        assertEquals(List.of("book", "boot", "books", "bookshop", "bookcase"), suggestAsync("boo"));
        // An empty query delivers an empty list.
        assertTrue(suggestAsync("").isEmpty());
    }

    @Test
    public void arabicSuggestionsTakeEndingsAndAlefHamzaSpellings() {
        // "كتب" also ends "يكتب"; "اسد" finds "أسد" and "أسم" finds "اسم"
        assertEquals(List.of("كتب", "يكتب"), suggestAsync("كتب"));
        assertEquals(List.of("أسد"), suggestAsync("اسد"));
        assertEquals(List.of("اسم"), suggestAsync("أسم"));

        // a word without translations that ends, or begins, with the text is not suggested
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            // Explicit ids are passed because Word objects are created with a primary key.
            r.createObject(Word.class, 200L).setText("نكتب");
            r.createObject(Word.class, 201L).setText("كتبي");
        });
        // The two new words change nothing, because words without translations are not suggested.
        assertEquals(List.of("كتب", "يكتب"), suggestAsync("كتب"));
    }

    @Test
    public void onlyTheFirstLetterIsCapitalized() {
        Word word = new Word();
        word.setText("éclair");
        // A non-ASCII first letter is upper-cased too.
        assertEquals("Éclair", word.getCapText());
        word.setText("'tis");
        // A leading apostrophe is not a letter, so the text stays as it is.
        assertEquals("'tis", word.getCapText());
        word.setText("write");
        assertEquals("Write", word.getCapText());
    }

    @Test
    public void onlyTheLatestAsyncSearchDelivers() {
        List<List<Word>> first = new ArrayList<>();
        List<List<Word>> second = new ArrayList<>();
        translate.getSuggestionsAsync("boo", first::add);
        // Started before the first search delivers, this search replaces it.
        translate.getSuggestionsAsync("lio", second::add);
        TestHost.waitFor(() -> !second.isEmpty());
        assertEquals(List.of("lion"), texts(second.get(0)));
        // The superseded search never calls back.
        assertTrue(first.isEmpty());
    }
}
