/*
 * Builds the foreign novel catalogue at class load. The static block copies each
 * BookCatalog.allInfo row's title and author and marks the entry as a book with parts, while the
 * language column is a hand-written list in the same order.
 */
package app.reader;

/**
 * Static catalogue of the foreign novels listed by NovelAdapter, kept as four arrays that share one
 * index: titles, authors, languages (the language each title is written in) and resIds. Every
 * entry is a book with parts: its resId is -1, and its title and author are those of the
 * BookCatalog Info pair at the same index, so "title(author)" finds its chapter list. Any other
 * resId would be a raw resource loaded directly.
 */
public class NovelCatalog {
    /**
     * Sized from BookCatalog.allInfo, so the catalogue grows with that table; authors and resIds
     * take their length from titles.
     */
    public static String[] titles = new String[BookCatalog.allInfo.length];
    public static String[] authors = new String[titles.length];

    /**
     * Not derived from allInfo, so entry i must name the language of allInfo row i, and adding a
     * book there needs a matching entry here.
     */
    public static String[] languages = {
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "French",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "English",
            "Chinese",
            "Chinese",
            "Dutch",
            "French"};

    /**
     * -1 marks a book with parts: a tap opens its chapter list instead of loading a raw resource.
     */
    public static int[] resIds = new int[titles.length];

    static {
        for (int i = 0; i < titles.length; i++) {
            // Column 0 of an allInfo row is the title and column 1 the author.
            titles[i] = BookCatalog.allInfo[i][0];
            authors[i] = BookCatalog.allInfo[i][1];
            resIds[i] = -1;
        }
    }
}
