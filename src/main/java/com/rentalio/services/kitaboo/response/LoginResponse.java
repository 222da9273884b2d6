/*
 * Holds the user data of a login result plus its success flag and ServiceException, filled through
 * setters. getUserVoFromResponse copies every stored value, including password, token, client auth
 * token, profile picture URL and login time, into a new UserVO.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class LoginResponse implements IServiceResponse {

	private String userName = null;
	private String password = null;
	/**
	 * Stays 0 until setLoginTime is called, and that 0 is what the UserVO receives.
	 */
	private long loginTime = 0;
	private boolean isLoggedIn = false;
	private boolean isSuccess = false;
	private ServiceException exeption;
	private String	firstName;
	private String	lastName;
	private String	emailid;
	private String	roleId;
	private String	roleName;
	private String	roleDescription;
	private long userid;
	private String	clientId;
	private String	token;
	private String mClientAuthToken;
	/**
	 * Starts as "" while the other strings start null, so the UserVO gets "" when no picture URL
	 * was set.
	 */
	private String _profilePicUrl = "";

	

	public void setPassword(String password) {
		
		this.password = password;
	}
	
	public String getProfilePicUrl() {
		return _profilePicUrl;
	}
	
	public void setProfilePicUrl(String profilePicUrl) {
		this._profilePicUrl = profilePicUrl;
	}
	
	public boolean isLoggedIn() {
		return isLoggedIn;
	}

	public String getClientId() {
		return clientId;
	}
	
	public String getRoleId() {		
		return roleId;
	}



	public long getUserid() {	
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getEmailid() {
		return emailid;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getRoleDescription() {
		return roleDescription;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		
		return password;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public long getLoginTime() {
		return this.loginTime;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.LOGINREQUEST;
	}
	
	public UserVO getUserVoFromResponse(){
		UserVO vo = new UserVO();
		vo.setFirstName(this.firstName);
		vo.setLastName(this.lastName);
		// Plain concatenation: with lastName unset, first name "Ann" gives the display name "Ann
		// null".
		vo.setDisplayName(this.firstName + " " + this.lastName);
		vo.setEMail(this.emailid);
		vo.setClientID(this.clientId);
		vo.setRoleDesc(this.roleDescription);
		vo.setUserPassword(this.password);
		vo.setUserID(this.userid);
		vo.setUserName(this.userName);
		vo.setRoleID(this.roleId);
		vo.setRoleName(this.roleName);
		vo.setToken(this.token);
		vo.setProfilePic(this._profilePicUrl);
		vo.setLoginTime(this.loginTime);
		// The client auth token has no getter here, so this copy is the only way it leaves the
		// object.
		vo.setClientAuthToken(this.mClientAuthToken);
		return vo;
	}

	public void setClientAuthToken(String authToken) {
		this.mClientAuthToken = authToken;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastname) {
		this.lastName = lastname;
	}

	public void setEmailID(String emailID) {
		this.emailid = emailID;
	}

	public void setRoleID(String roleID) {
		this.roleId = roleID;
	}

	public void setRoleName(String role) {
		this.roleName = role;
	}

	public void setRoleDescription(String description) {
		this.roleDescription = description;
	}

	public void setClientID(String clientid) {
		this.clientId = clientid;
	}

	/**
	 * Stores into token, which getToken returns and getUserVoFromResponse copies to the UserVO.
	 */
	public void setUserToken(String table) {
		this.token = table;
	}
	
	public void setSuccess(boolean isSuccessfull) {
		this.isSuccess =isSuccessfull;
		
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return exeption;
	}

	
	public void setErrorMessage(ServiceException exeption) {
		this.exeption = exeption;
	}

	
}
