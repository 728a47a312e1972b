/*
 * Four list orderings, by alphabet or by date, each ascending or descending; HistoryFragment
 * chooses its query and grouping by them.
 */
package com.mitetia.qdic.enums;

public enum ListSortType {
    Alphabet_Asc, Alphabet_Desc, Date_Asc, Date_Desc
}
