/*
 * Adds a second pass to change notification: after Robolectric's usual delivery to the observers
 * of a URI and of its ancestors, every other registered observer whose URI lies strictly below the
 * changed one is called as well. The pass uses reflection to read the base shadow's static
 * contentObservers list and each entry's uri and observer fields, so it depends on those field
 * names. A missing field ends the call with IllegalStateException.
 */
package com.ixredex;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The system's side of change notifications. Android tells a change of a URI also to the
 * observers registered on its descendants, whatever their notifyForDescendants; Robolectric's
 * resolver tells only the observers of the URI itself and of its ancestors.
 */
@Implements(ContentResolver.class)
public class ContentResolverShadow extends ShadowContentResolver {

    @Implementation
    @Override
    protected void notifyChange(Uri uri, ContentObserver observer, int flags) {
        // The base delivery runs first, so descendant observers are called after the direct and
        // ancestor ones.
        super.notifyChange(uri, observer, flags);
        try {
            Field entries = ShadowContentResolver.class.getDeclaredField("contentObservers");
            entries.setAccessible(true);
            for (Object entry : (List<?>) entries.get(null)) {
                Uri registered = (Uri) field(entry, "uri");
                ContentObserver registeredObserver = (ContentObserver) field(entry, "observer");
                if (registeredObserver != observer && isDescendant(registered, uri)) {
                    // The observer gets the changed URI, not the URI it registered.
                    registeredObserver.dispatchChange(false, uri);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object entry, String name) throws ReflectiveOperationException {
        Field field = entry.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(entry);
    }

    /** Whether a URI lies strictly below another, segment by segment. */
    private static boolean isDescendant(Uri uri, Uri ancestor) {
        List<String> segments = uri.getPathSegments();
        List<String> ancestorSegments = ancestor.getPathSegments();
        return uri.getAuthority() != null && uri.getAuthority().equals(ancestor.getAuthority())
                && segments.size() > ancestorSegments.size()
                && segments.subList(0, ancestorSegments.size()).equals(ancestorSegments);
    }
}
