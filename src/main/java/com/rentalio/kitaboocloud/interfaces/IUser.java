/*
 * Declares a user's account: identity and profile fields, the session token, highlight-sharing
 * flags, refresh from a service JSONObject, logout, and registration of listeners told when the
 * user changes. Among the identity values, only the token and the client user type have setters.
 */
package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 * An interface for {@link IUser} which declare all the business logic for a
 * user at the <code>KitabooCloud</code>.
 *
 */
public interface IUser {

    /**
     * Return the user name.
     *
     * @return User {@code String} identifier.
     */
    public String getUserName();

    public long getUserID();

    public String getLastName();

    public String getFirstName();

    public String getDisplayName();

    public String getToken();

    public String getEMail();

    public String getPassword();

    public String getColor();

    public String getClientID();

    public String getLogoUrl();

    public boolean isActionTaken();

    public String getClientUserType();

    public String getRoleName();

    public String getProfilePic();

    public void setToken(String newToken);


    public String getClientAuth();

	public boolean ishighlightSharedWithUser();

	public void sethighlightSharedWithUser(boolean highlightShared);

	public boolean ishighlightRecieveWithUser();

	public void sethighlightRecieveWithUser(boolean highlightRecieve);

    public void updateUserFromService(JSONObject object, boolean isBackgroundEnabled);

    public void logout();

    /**
     * Listeners come wrapped in a SoftReference, so holding one does not keep the listener alive;
     * the garbage collector may clear it when memory runs low.
     */
    public void addUserUpdatedDelegate(SoftReference<UserUpdatedListener> userUpdatedListener);

    public void removeUserUpdatedDelegate(SoftReference<UserUpdatedListener> userUpdatedListener);

    public void setClientUserType(String clientUserType);


}
