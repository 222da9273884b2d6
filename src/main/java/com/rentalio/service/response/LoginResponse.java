/*
 * Collects the user fields returned by a login request: names, email, credentials, client, role,
 * tokens, profile picture URL and login time. getUserVoFromResponse copies them into a new UserVO
 * on each call. The success flag and the optional ServiceException are set the same way as in the
 * other responses.
 */
package com.rentalio.service.response;

import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

public class LoginResponse implements IServiceResponse
{

	private String firstName;
	private String lastName;
	private String emailid;
	private String userName;
	/**
	 * Kept as it was given to setPassword and copied into the UserVO as is.
	 */
	private String password;
	private String clientId;
	private String token;
	private String roleId;
	private long userid;
	private String roleName;
	private String roleDescription;
	private String mClientAuthToken;
	/**
	 * Starts as "" rather than null, so the UserVO gets an empty profile picture URL unless
	 * setProfilePicUrl runs.
	 */
	private String _profilePicUrl = "";
	private boolean isSuccess = false;
	/**
	 * No method in this class assigns it, so isLoggedIn returns the default false.
	 */
	private boolean isLoggedIn;
	private ServiceException exeption;
	/**
	 * Defaults to 0 until setLoginTime is called, and that 0 is copied into the UserVO.
	 */
	private long loginTime = 0;

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getProfilePicUrl()
	{
		return _profilePicUrl;
	}

	public void setProfilePicUrl(String profilePicUrl)
	{
		this._profilePicUrl = profilePicUrl;
	}

	public boolean isLoggedIn()
	{
		return isLoggedIn;
	}

	public String getClientId()
	{
		return clientId;
	}

	public String getRoleId()
	{
		return roleId;
	}

	public long getUserid()
	{
		return userid;
	}

	public void setUserid(long userid)
	{
		this.userid = userid;
	}

	public String getEmailid()
	{
		return emailid;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getRoleDescription()
	{
		return roleDescription;
	}

	public String getRoleName()
	{
		return roleName;
	}

	public String getToken()
	{
		return token;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setLoginTime(long mLoginTime)
	{
		loginTime = mLoginTime;
	}

	public long getLoginTime()
	{
		return loginTime;
	}

	@Override
	public SERVICETYPES getResponseRequestType()
	{
		return SERVICETYPES.LOGINREQUEST;
	}

	/**
	 * Builds a new UserVO on each call from the current field values, so later setter calls do not
	 * change a UserVO returned earlier.
	 */
	public UserVO getUserVoFromResponse()
	{

		UserVO mUserVo = new UserVO();
		mUserVo.setFirstName(firstName);
		mUserVo.setLastName(lastName);
		// Joins the two names with one space; for example "A" and "B" give "A B". If a name is
		// null it is written as the text "null".
		mUserVo.setDisplayName(firstName + " " + lastName);
		mUserVo.setEmail(emailid);
		mUserVo.setClientID(clientId);
		mUserVo.setRoleDesc(roleDescription);
		mUserVo.setPassword(password);
		mUserVo.setUserID(userid);
		mUserVo.setUserName(userName);
		mUserVo.setRoleID(roleId);
		mUserVo.setRoleName(roleName);
		mUserVo.setToken(token);
		mUserVo.setProfilePic(_profilePicUrl);
		mUserVo.setLoginTime(loginTime);
		mUserVo.setClientAuthToken(mClientAuthToken);

		return mUserVo;
	}

	public void setClientAuthToken(String mClientAuthToken)
	{
		this.mClientAuthToken = mClientAuthToken;
	}

	public String getClientAuthToken()
	{
		return mClientAuthToken;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	/**
	 * Fills emailid, the field read by getEmailid and copied into the UserVO.
	 */
	public void setEmailID(String emailid)
	{
		this.emailid = emailid;
	}

	public void setRoleID(String roleId)
	{
		this.roleId = roleId;
	}

	public void setRoleName(String rolename)
	{
		this.roleName = rolename;
	}

	public void setRoleDescription(String roleDes)
	{
		this.roleDescription = roleDes;
	}

	public void setClientID(String clientID)
	{
		this.clientId = clientID;
	}

	/**
	 * Fills token, which getToken returns and the UserVO copy receives. This is separate from
	 * mClientAuthToken.
	 */
	public void setUserToken(String token)
	{
		this.token = token;
	}

	public void setSuccess(boolean isSuccess)
	{
		this.isSuccess = isSuccess;
	}

	@Override
	public boolean isSuccess()
	{
		return this.isSuccess;
	}

	@Override
	public ServiceException getErrorMessage()
	{
		return exeption;
	}

	public void setErrorMessage(ServiceException exeption)
	{
		this.exeption = exeption;
	}

}
