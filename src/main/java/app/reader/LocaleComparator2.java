/*
 * Orders locales by their language names as displayed in the default locale.
 */
package app.reader;

import java.util.Comparator;
import java.util.Locale;

public class LocaleComparator2  implements Comparator<Locale>
{
			@Override
			public int compare(Locale loc1, Locale loc2)
			{ 
				// Plain String comparison goes by character codes, so locales sharing a display
				// language compare equal.
				return loc1.getDisplayLanguage().compareTo(loc2.getDisplayLanguage());
			}

			public LocaleComparator2(TtsController picker) {}
	
}
