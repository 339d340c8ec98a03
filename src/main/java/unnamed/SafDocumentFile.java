/*
 * Wraps a Storage Access Framework document URI as an AbstractDocumentFile. Name and existence
 * queries go through DocumentQueries, while creating and listing children go through
 * DocumentsContract. Each child built by createFile or listFiles keeps this object as its parent
 * and shares its Context. Errors while creating or while reading the child query are absorbed:
 * creation yields null, and listing returns the children read before the error.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import java.util.ArrayList;

public class SafDocumentFile extends AbstractDocumentFile {
    public Context context;
    public Uri uri;

    public SafDocumentFile(AbstractDocumentFile parent, Context pContext, Uri pUri) {
        super(parent);
        context = pContext;
        uri = pUri;
    }

    @Override
    public AbstractDocumentFile createFile(String mimeType, String displayName) {
        Uri result = createDocument(context, uri, mimeType, displayName);
        return (result != null) ? new SafDocumentFile(this, context, result) : null;
    }

    @Override
    public String getName() {
        return DocumentQueries.getName(context, uri);
    }

    @Override
    public Uri getUri(){
        return uri;
    }

    @Override
    public boolean exists() {
        return DocumentQueries.exists(context, uri);
    }

    @Override
    public AbstractDocumentFile[] listFiles(){
        ContentResolver resolver = context.getContentResolver();
        // getDocumentId runs outside the try below, so a URI that is not a document URI throws
        // from here instead of being logged.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri,DocumentsContract.getDocumentId(uri));
        ArrayList<Uri> results = new ArrayList<>();
        Cursor c = null;
        try {
            // A null cursor makes moveToNext throw, and the catch turns that into a logged warning
            // and an empty array.
            c = resolver.query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null,
                    null);
            while (c.moveToNext()) {
                final String documentId = c.getString(0);
                Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri,
                        documentId);
                results.add(documentUri);
            }
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
        } finally {
            // Runs on success and on failure; closeQuietly accepts the null left when the query
            // itself threw.
            closeQuietly(c);
        }
        Uri[] result = results.toArray(new Uri[results.size()]);

        AbstractDocumentFile[] resultFiles = new AbstractDocumentFile[result.length];
        for (int i = 0; i < result.length; i++) {
            resultFiles[i] = new SafDocumentFile(this, context, result[i]);
        }
        return resultFiles;

    }

    /**
     * Any exception from the resolver or the provider becomes null, which createFile passes on as
     * a null child.
     */
    public static Uri createDocument(Context context, Uri self, String mimeType, String displayName) {
        try {
            ContentResolver resolver = context.getContentResolver();
            return DocumentsContract.createDocument(resolver, self, mimeType, displayName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unchecked exceptions from closing are rethrown, while checked ones are dropped.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                Closeables.close(closeable);
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}
