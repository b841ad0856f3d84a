package com.oblaren.inputmethod.account;

/**
 * The signed-in user: the profile fields AccountState copies and the fields userinfo fills.
 */
public final class AccountInfo {
	public String userId;
	public String userName;
	public String nickName;
	public String email;
	public String phone;
	public String sex;
	public String birthday;
	public String avatar;

	public int type;
	public int voidFlag;
	public String id;
	public String account;
	public String telMobi;
	public String registerDateTime;
	public String updateDateTime;
	public String lastLogin;
}
