/*
 * Holds fixed data for 32 bundled books, split into a title and author pair, part labels and raw
 * resource ids for each book. The aggregate tables at the end give each book one index, so
 * allInfo[i], allParts[i] and allAudio[i] describe the same book and allParts[i][j] labels
 * allAudio[i][j]. The fields are public, static and not final, so any code can read or reassign
 * them. The aggregate arrays copy the per-book references once, when the class is initialized.
 */
package app.reader;

import com.prisaren.ttsreader.R;

/**
 * Static catalog of the bundled foreign novels. Each book has three arrays: an Info pair holding
 * the title and then the author, a Parts list of labels, and an Audio list of the parts' raw text
 * resource ids. A book's Parts and Audio must have the same length, and entry i of each must
 * describe the same part.
 */
public class BookCatalog {
    /**
     * Book index 0 in the aggregate tables; its eight labels pair one to one with fo_long_01_01
     * through fo_long_01_08, so "Book4" at index 3 goes with fo_long_01_04.
     */
    public static String[] middlemarchInfo = {"Middlemarch", "George Eliot"};
    public static String[] middlemarchParts = {"Book1", "Book2", "Book3", "Book4", "Book5", "Book6", "Book7", "Book8"};
    /**
     * Resource names follow a pattern: the first two digits are one more than the book's index in
     * allAudio, and the last two are one more than the part index.
     */
    public static int[] middlemarchAudio = {R.raw.fo_long_01_01, R.raw.fo_long_01_02, R.raw.fo_long_01_03, R.raw.fo_long_01_04,
            R.raw.fo_long_01_05, R.raw.fo_long_01_06, R.raw.fo_long_01_07, R.raw.fo_long_01_08};

    /**
     * Index 1, with two parts, so clinkerParts and clinkerAudio must both have length 2.
     */
    public static String[] clinkerInfo = {"The Expedition of Humphry Clinker", "T. Smollett"};
    public static String[] clinkerParts = {"Book1", "Book2"};
    public static int[] clinkerAudio = {R.raw.fo_long_02_01, R.raw.fo_long_02_02};

    /**
     * Index 2; three labels match the three ids fo_long_03_01 to fo_long_03_03.
     */
    public static String[] randomInfo = {"The Adventures of Roderick Random", "T. Smollett"};
    public static String[] randomParts = {"Book1", "Book2", "Book3"};
    public static int[] randomAudio = {R.raw.fo_long_03_01, R.raw.fo_long_03_02, R.raw.fo_long_03_03};

    /**
     * Index 3 in the aggregate tables.
     */
    public static String[] twentyYearsInfo = {"Twenty Years After", "Alexandre Dumas"};
    public static String[] twentyYearsParts = {"Book1", "Book2", "Book3", "Book4"};
    public static int[] twentyYearsAudio = {R.raw.fo_long_04_01, R.raw.fo_long_04_02, R.raw.fo_long_04_03, R.raw.fo_long_04_04};

    public static String[] twoCitiesInfo = {"A Tale of Two Cities", "Charles Dickens"};
    public static String[] twoCitiesParts = {"Book1", "Book2", "Book3"};
    public static int[] twoCitiesAudio = {R.raw.fo_long_05_01, R.raw.fo_long_05_02, R.raw.fo_long_05_03};

    /**
     * Index 5, the longest book, with 17 entries: fifteen books and then two epilogues.
     */
    public static String[] warPeaceInfo = {"War and Peace", "graf Leo Tolstoy"};
    public static String[] warPeaceParts = {"Book1", "Book2", "Book3", "Book4", "Book5", "Book6", "Book7", "Book8", "Book9",
            "Book10", "Book11", "Book12", "Book13", "Book14", "Book15", "Epilogue1", "Epilogue2"};
    /**
     * Entry 15 is fo_long_06_16 and pairs with "Epilogue1"; entry 16 is fo_long_06_17 and pairs
     * with "Epilogue2".
     */
    public static int[] warPeaceAudio = {R.raw.fo_long_06_01, R.raw.fo_long_06_02, R.raw.fo_long_06_03, R.raw.fo_long_06_04, R.raw.fo_long_06_05, R.raw.fo_long_06_06,
            R.raw.fo_long_06_07, R.raw.fo_long_06_08, R.raw.fo_long_06_09, R.raw.fo_long_06_10, R.raw.fo_long_06_11, R.raw.fo_long_06_12, R.raw.fo_long_06_13,
            R.raw.fo_long_06_14, R.raw.fo_long_06_15, R.raw.fo_long_06_16, R.raw.fo_long_06_17};

    /**
     * Index 6. The labels say "Volume" instead of "Book", and the pairing with the audio list
     * depends only on their count and order.
     */
    public static String[] misInfo = {"Les Misérables", "Victor Hugo"};
    public static String[] misParts = {"Volume1", "Volume2", "Volume3", "Volume4", "Volume5"};
    public static int[] misAudio = {R.raw.fo_long_07_01, R.raw.fo_long_07_02, R.raw.fo_long_07_03, R.raw.fo_long_07_04,
            R.raw.fo_long_07_05};

    public static String[] musketeersInfo = {"The Three Musketeers", "Alexandre Dumas"};
    public static String[] musketeersParts = {"Book1", "Book2", "Book3", "Book4"};
    public static int[] musketeersAudio = {R.raw.fo_long_08_01, R.raw.fo_long_08_02, R.raw.fo_long_08_03, R.raw.fo_long_08_04};

    /**
     * Index 8; five labels and five ids.
     */
    public static String[] vanityFairInfo = {"Vanity Fair", "William Makepeace Thackeray"};
    public static String[] vanityFairParts = {"Book1", "Book2", "Book3", "Book4", "Book5"};
    public static int[] vanityFairAudio = {R.raw.fo_long_09_01, R.raw.fo_long_09_02, R.raw.fo_long_09_03, R.raw.fo_long_09_04,
            R.raw.fo_long_09_05};

    /**
     * Index 9.
     */
    public static String[] ivanhoeInfo = {"Ivanhoe", "Walter Scott"};
    public static String[] ivanhoeParts = {"Book1", "Book2", "Book3"};
    public static int[] ivanhoeAudio = {R.raw.fo_long_10_01, R.raw.fo_long_10_02, R.raw.fo_long_10_03};

    public static String[] mohicansInfo = {"The Last of the Mohicans", "James Fenimore Cooper"};
    public static String[] mohicansParts = {"Book1", "Book2", "Book3"};
    public static int[] mohicansAudio = {R.raw.fo_long_11_01, R.raw.fo_long_11_02, R.raw.fo_long_11_03};

    /**
     * Index 11; five volumes pair with fo_long_12_01 through fo_long_12_05.
     */
    public static String[] monteCristoInfo = {"The Count of Monte Cristo", "Alexandre Dumas"};
    public static String[] monteCristoParts = {"Volume1", "Volume2", "Volume3", "Volume4", "Volume5"};
    public static int[] monteCristoAudio = {R.raw.fo_long_12_01, R.raw.fo_long_12_02, R.raw.fo_long_12_03, R.raw.fo_long_12_04,
            R.raw.fo_long_12_05};

    /**
     * Index 12; six parts.
     */
    public static String[] adamBedeInfo = {"Adam Bede", "George Eliot"};
    public static String[] adamBedeParts = {"Book1", "Book2", "Book3", "Book4", "Book5", "Book6"};
    public static int[] adamBedeAudio = {R.raw.fo_long_13_01, R.raw.fo_long_13_02, R.raw.fo_long_13_03, R.raw.fo_long_13_04,
            R.raw.fo_long_13_05, R.raw.fo_long_13_06};

    public static String[] ironMaskInfo = {"The Man in the Iron Mask", "Alexandre Dumas"};
    public static String[] ironMaskParts = {"Book1", "Book2", "Book3"};
    public static int[] ironMaskAudio = {R.raw.fo_long_14_01, R.raw.fo_long_14_02, R.raw.fo_long_14_03};

    public static String[] scaramoucheInfo = {"Scaramouche", "Rafael Sabatini"};
    public static String[] scaramoucheParts = {"Book1", "Book2", "Book3"};
    public static int[] scaramoucheAudio = {R.raw.fo_long_15_01, R.raw.fo_long_15_02, R.raw.fo_long_15_03};

    /**
     * Index 15; the title and author pair is read by position, with the title first.
     */
    public static String[] draculaInfo = {"Dracula", "Bram Stoker"};
    public static String[] draculaParts = {"Book1", "Book2", "Book3"};
    public static int[] draculaAudio = {R.raw.fo_long_16_01, R.raw.fo_long_16_02, R.raw.fo_long_16_03};

    public static String[] wutheringInfo = {"Wuthering Heights", "Emily Brontë"};
    public static String[] wutheringParts = {"Book1", "Book2"};
    public static int[] wutheringAudio = {R.raw.fo_long_17_01, R.raw.fo_long_17_02};

    /**
     * Index 17; four volumes.
     */
    public static String[] udolphoInfo = {"The Mysteries of Udolpho", "Ann Ward Radcliffe"};
    public static String[] udolphoParts = {"Volume1", "Volume2", "Volume3", "Volume4"};
    public static int[] udolphoAudio = {R.raw.fo_long_18_01, R.raw.fo_long_18_02, R.raw.fo_long_18_03, R.raw.fo_long_18_04};

    public static String[] monkInfo = {"The Monk", "M. G. Lewis"};
    public static String[] monkParts = {"Book1", "Book2", "Book3"};
    public static int[] monkAudio = {R.raw.fo_long_19_01, R.raw.fo_long_19_02, R.raw.fo_long_19_03};

    public static String[] leaguesInfo = {"Twenty Thousand Leagues under the Sea", "Jules Verne"};
    public static String[] leaguesParts = {"Book1", "Book2"};
    public static int[] leaguesAudio = {R.raw.fo_long_20_01, R.raw.fo_long_20_02};

    public static String[] mysteriousIslandInfo = {"The Mysterious Island", "Jules Verne"};
    public static String[] mysteriousIslandParts = {"Book1", "Book2", "Book3"};
    public static int[] mysteriousIslandAudio = {R.raw.fo_long_21_01, R.raw.fo_long_21_02, R.raw.fo_long_21_03};

    public static String[] blindCountryInfo = {"The Country of the Blind, and Other Stories", "H. G. Wells"};
    public static String[] blindCountryParts = {"Book1", "Book2", "Book3"};
    public static int[] blindCountryAudio = {R.raw.fo_long_22_01, R.raw.fo_long_22_02, R.raw.fo_long_22_03};

    public static String[] ulyssesInfo = {"Ulysses", "James Joyce"};
    public static String[] ulyssesParts = {"Book1", "Book2", "Book3", "Book4"};
    public static int[] ulyssesAudio = {R.raw.fo_long_23_01, R.raw.fo_long_23_02, R.raw.fo_long_23_03, R.raw.fo_long_23_04};

    /**
     * Index 23; the info strings are used exactly as written here.
     */
    public static String[] satyriconInfo = {"THE SATYRICON OF", "Petronius Arbiter"};
    public static String[] satyriconParts = {"Book1", "Book2"};
    public static int[] satyriconAudio = {R.raw.fo_long_24_01, R.raw.fo_long_24_02};

    public static String[] arthurInfo = {"The Legends of King Arthur and His Knights", "Sir James Knowles"};
    public static String[] arthurParts = {"Book1", "Book2"};
    public static int[] arthurAudio = {R.raw.fo_long_25_01, R.raw.fo_long_25_02};

    public static String[] robinHoodInfo = {"The Merry Adventures of Robin Hood", "Howard Pyle"};
    public static String[] robinHoodParts = {"Book1", "Book2"};
    public static int[] robinHoodAudio = {R.raw.fo_long_26_01, R.raw.fo_long_26_02};

    public static String[] mabinogionInfo = {"The Mabinogion", "Lady Charlotte Schreiber"};
    public static String[] mabinogionParts = {"Book1", "Book2"};
    public static int[] mabinogionAudio = {R.raw.fo_long_27_01, R.raw.fo_long_27_02};

    /**
     * Index 27; six parts, matching fo_long_28_01 to fo_long_28_06.
     */
    public static String[] crimeInfo = {"Crime and Punishment", "Fyodor Dostoyevsky"};
    public static String[] crimeParts = {"Book1", "Book2", "Book3", "Book4", "Book5", "Book6"};
    public static int[] crimeAudio = {R.raw.fo_long_28_01, R.raw.fo_long_28_02, R.raw.fo_long_28_03, R.raw.fo_long_28_04,
            R.raw.fo_long_28_05, R.raw.fo_long_28_06};

    /**
     * Index 28. The info strings contain non-ASCII characters, so the source must be compiled as
     * UTF-8 for these literals to keep their text.
     */
    public static String[] chineseInfo = {"歡喜冤家", "Xihuyuyinzhuren"};
    public static String[] chineseParts = {"Book1", "Book2"};
    public static int[] chineseAudio = {R.raw.fo_long_29_01, R.raw.fo_long_29_02};

    /**
     * Index 29; like the entry above, it relies on UTF-8 source encoding for the title.
     */
    public static String[] chineseTwoInfo = {"中國十大禁書之國色天香", "active 16th century Jingsuo Wu"};
    public static String[] chineseTwoParts = {"Book1", "Book2"};
    public static int[] chineseTwoAudio = {R.raw.fo_long_30_01, R.raw.fo_long_30_02};

    public static String[] decameronInfo = {"De Decamerone van Boccaccio", "Giovanni Boccaccio"};
    public static String[] decameronParts = {"Book1", "Book2", "Book3", "Book4", "Book5"};
    public static int[] decameronAudio = {R.raw.fo_long_31_01, R.raw.fo_long_31_02, R.raw.fo_long_31_03, R.raw.fo_long_31_04,
            R.raw.fo_long_31_05};

    /**
     * Index 31, the last book, so each aggregate table has length 32.
     */
    public static String[] kamaSutraInfo = {"Théologie hindoue. Le Kama soutra.", "Vatsyayana"};
    public static String[] kamaSutraParts = {"Book1", "Book2"};
    public static int[] kamaSutraAudio = {R.raw.fo_long_32_01, R.raw.fo_long_32_02};

    // Parallel tables: title/author, part labels and audio resources share the same book index.
    public static String[][] allInfo = {middlemarchInfo, clinkerInfo, randomInfo, twentyYearsInfo, twoCitiesInfo, warPeaceInfo,
            misInfo, musketeersInfo, vanityFairInfo, ivanhoeInfo, mohicansInfo, monteCristoInfo, adamBedeInfo, ironMaskInfo,
            scaramoucheInfo, draculaInfo, wutheringInfo, udolphoInfo, monkInfo, leaguesInfo, mysteriousIslandInfo, blindCountryInfo,
            ulyssesInfo, satyriconInfo, arthurInfo, robinHoodInfo, mabinogionInfo, crimeInfo, chineseInfo, chineseTwoInfo, decameronInfo,
            kamaSutraInfo};
    /**
     * Must list the books in the same order as allInfo and allAudio. Inserting a book at one
     * position in only one table shifts every later book's index there and breaks the pairing.
     */
    public static String[][] allParts = {middlemarchParts, clinkerParts, randomParts, twentyYearsParts, twoCitiesParts, warPeaceParts,
            misParts, musketeersParts, vanityFairParts, ivanhoeParts, mohicansParts, monteCristoParts, adamBedeParts, ironMaskParts,
            scaramoucheParts, draculaParts, wutheringParts, udolphoParts, monkParts, leaguesParts, mysteriousIslandParts, blindCountryParts,
            ulyssesParts, satyriconParts, arthurParts, robinHoodParts, mabinogionParts, crimeParts, chineseParts, chineseTwoParts, decameronParts,
            kamaSutraParts};
    /**
     * Holds the per-book arrays captured when the class was initialized. Assigning a new array to,
     * say, draculaAudio later leaves allAudio[15] pointing at the old one.
     */
    public static int[][] allAudio = {middlemarchAudio, clinkerAudio, randomAudio, twentyYearsAudio, twoCitiesAudio, warPeaceAudio, misAudio,
            musketeersAudio, vanityFairAudio, ivanhoeAudio, mohicansAudio, monteCristoAudio, adamBedeAudio, ironMaskAudio, scaramoucheAudio,
            draculaAudio, wutheringAudio, udolphoAudio, monkAudio, leaguesAudio, mysteriousIslandAudio, blindCountryAudio, ulyssesAudio,
            satyriconAudio, arthurAudio, robinHoodAudio, mabinogionAudio, crimeAudio, chineseAudio, chineseTwoAudio, decameronAudio,
            kamaSutraAudio};
}
