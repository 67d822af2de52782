package com.ixredex.base.birthdaynotifier;

import java.util.Set;

/**
 * Storage for birthday notification data.
 */
public interface BirthdayNotificationStorage {

    /** Persists notification data associated with specified key. */
    void save(String key, BirthdayNotificationData notificationData);

    /**
     * Loads notification data associated with specified key.
     * Returns {@code null} if there are no notification data associated with specified key.
     */
    BirthdayNotificationData load(String key) throws CorruptedNotificationException;

    /**
     * Removes the stored data outright, unlike markDeleted, which keeps the row with its deleted
     * flag set. A key with no data is left as is.
     */
    void delete(String key);

    /**
     * Marks as deleted stored notification data associated with specified key.
     * Does nothing if there are no associated data.
     */
    void markDeleted(String key) throws CorruptedNotificationException;

    /** @return set of the keys of all stored notification data. */
    Set<String> getKeys();
}
