/*
 * Holds a catalog record (id, title, three dates, URL, tags) plus a map of entries keyed by URI,
 * and answers URI lookups against that map. Fields are final, and lookup never returns null.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ContentCatalog
{
    public final String id;
    public final String title;
    public final Date createdAt;
    public final Date updatedAt;
    public final Date expiresAt;
    public final String url;
    public final List tags;
    public final Map entries;

    public ContentCatalog(final String id,
                          final String title,
                          final Date createdAt,
                          final Date updatedAt,
                          final Date expiresAt,
                          final String url,
                          final List tags,
                          final Map entries)
    {
        this.id = id;
        this.title = title;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.expiresAt = expiresAt;
        this.url = url;
        this.tags = tags;
        // The map is wrapped read-only, so it cannot be changed through this field. The wrapper is
        // a view, so later changes to the map the caller passed in still show through.
        this.entries = Collections.unmodifiableMap(entries);
    }

    @NonNull
    public CatalogEntry lookup(@NonNull final String uri)
    {
        final CatalogEntry entry =
            (CatalogEntry)entries.get(uri);
        // A URI that is absent, or mapped to null, gets a new DefaultCatalogEntry on each call, so
        // callers need no null check.
        if (null == entry)
            return new DefaultCatalogEntry();
        return entry;
    }

}
