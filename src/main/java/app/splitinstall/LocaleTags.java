/*
 * Lists the device's configured locales as tags made of the language joined to the country by an
 * underscore, kept in configuration order.
 */
package app.splitinstall;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class LocaleTags
{
  private final Context context;
  
  public LocaleTags(Context context)
  {
    this.context = context;
  }
  
  private static String formatLocaleTag(Locale paramLocale)
  {
    String str = paramLocale.getLanguage();
    String suffix;
    // A locale without a country gives only the language, such as en, while country US gives
    // en_US.
    if (paramLocale.getCountry().isEmpty()) {
      suffix = "";
    } else {
      suffix = "_".concat(String.valueOf(paramLocale.getCountry()));
    }
    return String.valueOf(str).concat(suffix);
  }
  
  public final List getLocaleTags()
  {
    Configuration localConfiguration = context.getResources().getConfiguration();
    // From API 24 the configuration holds a full locale list. Earlier versions expose only the
    // primary locale, which is returned as a one-element list.
    if (Build.VERSION.SDK_INT >= 24)
    {
      LocaleList localLocaleList = localConfiguration.getLocales();
      ArrayList localArrayList = new ArrayList(localLocaleList.size());
      int i = 0;
      while (i < localLocaleList.size())
      {
        localArrayList.add(formatLocaleTag(localLocaleList.get(i)));
        i += 1;
      }
      return localArrayList;
    }
    return Collections.singletonList(formatLocaleTag(localConfiguration.locale));
  }
}
