package app.reader;

import java.util.Comparator;
import java.util.Locale;

public class LocaleComparator2  implements Comparator
{
			@Override
			public int compare(Object o1, Object o2)
			{ 
				Locale loc1 = (Locale)o1;
				Locale loc2 = (Locale)o2;
				// Orders by language name as shown in the default locale, comparing UTF-16 code
				// units.
				return loc1.getDisplayLanguage().compareTo(loc2.getDisplayLanguage());
			}

			public LocaleComparator2(TtsController picker) {}
	
}
