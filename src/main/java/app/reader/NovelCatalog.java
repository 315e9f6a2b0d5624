package app.reader;

/**
 * Static catalogue of the foreign novels listed by NovelAdapter, kept as four arrays that share one
 * index: titles, authors, languages (the language each title is written in) and resIds. Every
 * entry here is a book with parts: its resId is -1 and "title(author)" is the key of the chapter
 * list built from the BookCatalog Info pair with the same title and author, so both must stay
 * spelled exactly as in BookCatalog. Any other resId is a raw resource loaded directly.
 */
public class NovelCatalog {
    public static String[] titles = {
            "Middlemarch",
            "The Expedition of Humphry Clinker",
            "The Adventures of Roderick Random",
            "Twenty Years After",
            "A Tale of Two Cities",
            "War and Peace",
            "Les Misérables",
            "The Three Musketeers",
            "Vanity Fair",
            "Ivanhoe",
            "The Last of the Mohicans",
            "The Count of Monte Cristo",
            "Adam Bede",
            "The Man in the Iron Mask",
            "Scaramouche",
            "Dracula",
            "Wuthering Heights",
            "The Mysteries of Udolpho",
            "The Monk",
            "Twenty Thousand Leagues under the Sea",
            "The Mysterious Island",
            "The Country of the Blind, and Other Stories",
            "Ulysses",
            "THE SATYRICON OF",
            "The Legends of King Arthur and His Knights",
            "The Merry Adventures of Robin Hood",
            "The Mabinogion",
            "Crime and Punishment",
            "歡喜冤家",
            "中國十大禁書之國色天香",
            "De Decamerone van Boccaccio",
            "Théologie hindoue. Le Kama soutra."};

    public static String[] authors = {
            "George Eliot",
            "T. Smollett",
            "T. Smollett",
            "Alexandre Dumas",
            "Charles Dickens",
            "graf Leo Tolstoy",
            "Victor Hugo",
            "Alexandre Dumas",
            "William Makepeace Thackeray",
            "Walter Scott",
            "James Fenimore Cooper",
            "Alexandre Dumas",
            "George Eliot",
            "Alexandre Dumas",
            "Rafael Sabatini",
            "Bram Stoker",
            "Emily Brontë",
            "Ann Ward Radcliffe",
            "M. G. Lewis",
            "Jules Verne",
            "Jules Verne",
            "H. G. Wells",
            "James Joyce",
            "Petronius Arbiter",
            "Sir James Knowles",
            "Howard Pyle",
            "Lady Charlotte Schreiber",
            "Fyodor Dostoyevsky",
            "Xihuyuyinzhuren",
            "active 16th century Jingsuo Wu",
            "Giovanni Boccaccio",
            "Vatsyayana"};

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
    public static int[] resIds = {
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1};
}
