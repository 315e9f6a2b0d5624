/*
 * Holds the fixed language tables the reader is built from, most of them parallel arrays read by
 * index. The static block fills the derived tables once at class load. It gives each reader locale
 * a row of voice flags, each country a -1 entry, and each UI language its own copy of one shared
 * set of text sizes for both orientations. Several arrays are sized from others, so adding a
 * locale, country or UI language means editing every table that shares its index.
 */
package app.reader;

/**
 * Static language tables. TtsController.initBaseT2 builds the reader locales, voice flags, flag
 * images and UI language map from them; MainActivity picks the UI language and the text sizes.
 */
public class LanguageData {

    /**
     * Reader locales offered when the engine supports them, as Locale.toString(): "ll" or
     * "ll_CC". They must include en_US, and the voice fallbacks use yue_HK, zh_TW and hr_HR. zh_HK
     * is left out, so Hong Kong goes to yue_HK.
     */
    public static final String[] localeCodes = new String[]{
            "ar", "bg_BG", "bn_BD", "bn_IN", "bs_BA", "ca_ES", "cs_CZ", "cy_GB", "da_DK", "de_DE",
            "el_GR", "en_AU", "en_GB", "en_IN", "en_US", "es_ES", "es_US", "et_EE", "fi_FI",
            "fil_PH", "fr_CA", "fr_FR", "gu_IN", "hi_IN", "hr_HR", "hu_HU", "in_ID", "is_IS",
            "it_IT", "ja_JP", "jv_ID", "km_KH", "kn_IN", "ko_KR", "lt_LT", "lv_LV", "ml_IN",
            "mr_IN", "ms_MY", "nb_NO", "ne_NP", "nl_BE", "nl_NL", "pa_IN", "pl_PL", "pt_BR",
            "pt_PT", "ro_RO", "ru_RU", "si_LK", "sk_SK", "sq_AL", "sr", "su_ID", "sv_SE", "sw_KE",
            "ta_IN", "te_IN", "th_TH", "tr_TR", "uk_UA", "ur_PK", "vi_VN", "yue_HK", "zh_CN",
            "zh_TW"};

    /**
     * Row i belongs to localeCodes[i]: the flag of each position in the ordered voice list
     * (network voices, the plain language voice, then local voices). 1004 is a male voice and
     * 1005 a female one. An empty row (genders not known) makes selectAlphaTts use the male alpha
     * engine.
     */
    public static final int[][] voiceTypeFlags = new int[localeCodes.length][];

    /**
     * Extra reader locales as BCP 47 tags. The zh_HK script items also give the Chinese UI
     * language labels; without voices of their own they borrow the Cantonese ones.
     */
    public static final String[] extraLanguageTags = new String[]{"zh-Hans-HK", "zh-Hant-HK"};

    /**
     * Country code to flag drawable id, parallel arrays. "SR" and "AR" serve the country-less sr
     * and ar locales. -1 means no flag: the resources hold no flag images.
     */
    public static final String[] countryCodes = new String[]{
            "AL", "AR", "AU", "BA", "BD", "BE", "BG", "BR", "CA", "CN", "CZ", "DE", "DK", "EE", "ES",
            "FI", "FR", "GB", "GR", "HK", "HR", "HU", "ID", "IN", "IS", "IT", "JP", "KE", "KH", "KR",
            "LK", "LT", "LV", "MY", "NL", "NO", "NP", "PH", "PK", "PL", "PT", "RO", "RU", "SE", "SK",
            "SR", "TH", "TR", "TW", "UA", "US", "VN"};
    /**
     * Parallel to countryCodes. The static block sets every entry to -1, so no country maps to a
     * flag drawable.
     */
    public static final int[] countryPriorities = new int[countryCodes.length];

    /**
     * The values MainActivity.uiLanguage can take: bare language codes, plus zh_CN and zh_TW.
     * "en" is the fallback and sits at row 6, the row MainActivity uses for an unlisted language.
     */
    public static final String[] uiLanguageCodes = new String[]{
            "ko", "zh_CN", "zh_TW", "ja", "de", "fr", "en", "bg", "bn", "cs", "el", "es", "et",
            "fi", "fil", "hu", "in", "it", "jv", "lv", "ml", "ms", "ne", "nl", "pa", "pl", "pt",
            "ro", "ru", "si", "sk", "ta", "tr", "uk", "ur", "vi"};

    /**
     * uiLocaleCodes[i] is the reader locale of uiLanguageCodes[i], looked up with
     * LanguageAdapter.findLocale.
     */
    public static final String[] uiLocaleCodes = new String[]{
            "ko_KR", "zh_CN", "zh_TW", "ja_JP", "de_DE", "fr_FR", "en_US", "bg_BG", "bn_BD",
            "cs_CZ", "el_GR", "es_ES", "et_EE", "fi_FI", "fil_PH", "hu_HU", "in_ID", "it_IT",
            "jv_ID", "lv_LV", "ml_IN", "ms_MY", "ne_NP", "nl_NL", "pa_IN", "pl_PL", "pt_BR",
            "ro_RO", "ru_RU", "si_LK", "sk_SK", "ta_IN", "tr_TR", "uk_UA", "ur_PK", "vi_VN"};

    /**
     * Languages written without Latin letters. Only for these does TtsController.isLatinScript
     * return false, so Latin-letter parts are spoken by the alpha engines.
     */
    public static final String[] languagePrefixes = new String[]{
            "ar", "bg", "bn", "el", "gu", "hi", "ja", "km", "kn", "ko", "ml", "mr", "ne", "pa", "ru",
            "si", "ta", "te", "th", "uk", "ur", "yue", "zh"};

    /**
     * Text sizes in sp for ThemeController.applyTextSize, one row per uiLanguageCodes entry and
     * one value per widget index 0 to 32. -1 keeps the size from the layout.
     */
    public static final float[][] portraitTextSizes = new float[uiLanguageCodes.length][];
    /**
     * Holds the same sizes as portrait, because the static block gives each row its own copy of
     * the one portrait set.
     */
    public static final float[][] landscapeTextSizes = new float[uiLanguageCodes.length][];

    static {
        // Runs at class load after the field initializers above, so localeCodes and the arrays
        // sized from it already exist.
        for (int i = 0; i < localeCodes.length; i++) {
            // The string switch compares with equals, and only yue_HK gets flags. yue_HK sits at
            // index 63 of localeCodes, so voiceTypeFlags[63] gets eleven flags and the other 65
            // rows stay empty.
            switch (localeCodes[i]) {
                case "yue_HK":
                    // The same flags initBaseT2 gives the extra locales, which borrow these voices.
                    voiceTypeFlags[i] =
                            new int[]{1005, 1005, 1004, 1005, 1004, 1005, 1005, 1005, 1004, 1005, 1004};
                    break;
                // An empty array, not null, so every row of voiceTypeFlags has a length, here 0.
                default:
                    voiceTypeFlags[i] = new int[]{};
                    break;
            }
        }

        // Covers the whole array, so every country code carries the no-flag value.
        for (int i = 0; i < countryPriorities.length; i++) {
            countryPriorities[i] = -1;
        }

        // 0-2 point, charge and read buttons; 4-11 bottom bar; 12-14 find bar; 15 repeat count;
        // 16-23 timer; 25-27 alarm; 29 dialog title; 30-32 point dialog. 3, 24 and 28 are unused.
        float[] portrait = new float[]{
                14f, 14f, 14f, -1f, 12f, 12f, 12f, 12f, 12f, 12f, 12f, 12f, 12f, 12f, 12f, 18f, 16f,
                16f, 16f, 14f, 14f, 14f, 14f, 16f, -1f, 14f, 14f, 14f, -1f, 20f, 16f, 14f, 16f};
        // One set of 33 sizes, indices 0 to 32, serves all 36 UI languages. Example: index 15, the
        // repeat count, is 18 sp and index 29, the dialog title, is 20 sp in every row.
        for (int i = 0; i < uiLanguageCodes.length; i++) {
            // clone gives each row its own array, so changing one language's or one orientation's
            // sizes leaves the others unchanged.
            portraitTextSizes[i] = portrait.clone();
            landscapeTextSizes[i] = portrait.clone();
        }
    }
}
