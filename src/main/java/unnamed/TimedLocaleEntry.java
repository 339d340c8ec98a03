/*
 * Stores a locale string, a timestamp and a required owner scope. getLocale parses the string anew
 * on every call and returns null when the string is null.
 */
package unnamed;

public final class TimedLocaleEntry extends LocaleEntry {
    public final String name;
    public final long timestamp;
    public final EntryScope owner;

    public TimedLocaleEntry(String locale, long timestamp, EntryScope scope) {
        super();
        // Only scope is null-checked. A null locale is allowed and makes getLocale return null.
        scope.getClass();
        this.name = locale;
        this.timestamp = timestamp;
        this.owner = scope;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public LocaleTag getLocale() {
        String _locale = name;
        if (_locale != null) {
            return LocaleTag.Companion.parse( _locale);
        } else {
            return null;
        }
    }

    @Override
    public EntryScope getOwner() {
        return owner;
    }
}
