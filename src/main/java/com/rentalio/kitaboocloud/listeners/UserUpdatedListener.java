package com.rentalio.kitaboocloud.listeners;

/**
 * Told when the user's data was loaded or updated.
 *
 * status: the update succeeded; completed: the update came from the service (not the database).
 */
public interface UserUpdatedListener {

    void userUpdated(boolean status, boolean completed);
}
