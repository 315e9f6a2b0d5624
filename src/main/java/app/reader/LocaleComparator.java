/*
 * Orders locales alphabetically by their display-language name in the default locale, using plain
 * String.compareTo, so the ordering is case-sensitive. The constructor argument is ignored.
 */
package app.reader;

import java.util.Comparator;
import java.util.Locale;

public class LocaleComparator implements Comparator<Locale>
{
    public LocaleComparator(TtsController sub)
    {
    }
    @Override
    public int compare(Locale locale1, Locale locale2) {
        String language1 = locale1.getDisplayLanguage();
        String language2 = locale2.getDisplayLanguage();
        return language1.compareTo(language2);
    }
}
