/*
 * Runs the account server operations over HTTP and reports each outcome as an int code: 0 for
 * success, the server's own code otherwise, or 503 to 509 for local failures. Most operations
 * validate input and take credentials either fresh from fetchCredentials or from storage via
 * EngineUtils.getAccountInfo. They sign a key=value string with RequestSigner, send the hash with
 * clienttype and device id through HttpTransport, and read the code of the XML message reply.
 * Every public operation except getErrorMessage locks the class, so requests run one at a time.
 * Nonzero server codes fill lastErrorMessage for getErrorMessage, and a remembered login saves
 * values that getUserInfo, logout and modifyPassword read back.
 */
package com.oblaren.inputmethod.account;

import android.content.Context;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;
import com.oblaren.gfc.http.RequestConfig;
import com.oblaren.inputmethod.account.http.NameValuePair;
import com.oblaren.inputmethod.account.http.UrlBuilder;
import com.oblaren.inputmethod.account.net.HttpTransport;

import java.util.ArrayList;

import org.w3c.dom.Element;

public final class WinguoAccount {
	private final static String TAG =  WinguoAccount.class.getSimpleName();
	
	/**
	 * Shared by all calls and written only by loadErrorMessage when a server returns a nonzero
	 * code. It is not cleared on success, so it keeps the text of the most recent such failure
	 * until the next one; it starts empty.
	 */
	private static String lastErrorMessage = "";

	/**
	 * Looks up a string resource whose name is built from the operation and the absolute code; for
	 * example, funcName "login" with code -12 gives "gb_account_err_msg_wg_login_no_12", so codes
	 * 12 and -12 share one message.
	 */
	private static final void loadErrorMessage (Context context, String funcName, int errorId) {
		String msgId = "gb_account_err_msg_wg_" + funcName + "_no_" + Math.abs(errorId);
		lastErrorMessage = EngineUtils.getStringByName(context, msgId);
	}

	/**
	 * Passes the code and the last loaded server message to EngineUtils.getAccountErrorMsg;
	 * nothing is fetched from the server here.
	 */
	public static final String getErrorMessage (Context context, int errorId) {
		return EngineUtils.getAccountErrorMsg(context, errorId, lastErrorMessage);
	}

	/**
	 * Logs in with the login hash saved by an earlier remembered login instead of a user id and
	 * password; nothing is saved again because remember is false.
	 */
	public synchronized static final int autoLogin (Context context) {
		int result = login(context, null, null, false, true);
		return result;
	}

	/**
	 * Asks the server for a new key set and turns the returned hash into credentials with
	 * RequestSigner.buildCredentials. Returns null when the reply is empty, has no message element
	 * or has a status other than exactly "success", or when any exception is thrown; callers map
	 * null to 505.
	 */
	private synchronized static final AccountCredentials fetchCredentials (Context context) {
		AccountCredentials result = null;

		try {
			String url = ServerConfig.getServerUrl() + "/data/index?a=getkey";

			GBLogUtils.DEBUG_DISPLAY(TAG, "REQ:"+url);
			RequestConfig rc = new RequestConfig(url, 10000);
			String data = HttpTransport.execute(context, rc);

			GBLogUtils.DEBUG_DISPLAY(TAG, "RETURN:"+data);
			// An empty body counts as a failed request and is never handed to the XML parser.
			if (data == null || data.length() <= 0) return result;

			Element msg = EngineUtils.parseXmlElement(data, "message");
			if (msg != null) {
				String status = EngineUtils.getElementText(msg, "status");
				if (status == null || !status.equals("success")) {
					return result;
				}
				
				String hash = EngineUtils.getElementText(msg, "hash");
				result = RequestSigner.buildCredentials(hash);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Fetches the profile of the stored user with the stored credentials and copies it into info.
	 * Returns 504 when no user id is saved, 505 for incomplete stored credentials, 506 when
	 * signing fails, 507 on an empty reply, 509 when the reply has neither root nor message, and
	 * 503 on any exception. Otherwise it returns the server's code, which is 0 for a root reply.
	 */
	public synchronized static final int getUserInfo (Context context, AccountInfo info) {
		int errorId = 0;

		try {
			// If getAccountInfo returns null, the isComplete call throws and the method ends with
			// 503.
			AccountCredentials cds = EngineUtils.getAccountInfo(context);
			if (cds.isComplete()) {
				String userid = EngineUtils.getAccountValue(context, "URI_WINGUO_USERNAME");
				if (userid == null) {
					errorId = 504;
					return errorId;
				}

				StringBuffer s0 = new StringBuffer();
				s0.append("id=").append(userid);
				s0.append("&token=").append(cds.getSessionToken());
				s0.append("&uuid=").append(cds.getDeviceUuid());
				
				// The id, token and uuid are not sent as separate parameters; they reach the
				// server only inside this signed hash.
				String hash = RequestSigner.sign(s0.toString(), cds);
				if (hash == null) {
					errorId = 506;
					return errorId;
				}

				String url = ServerConfig.getServerUrl() + "/data/userinfo?a=info";
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(4);
				params.add(new NameValuePair("hash", hash));
				params.add((new NameValuePair("clienttype", "3")));
				params.add((new NameValuePair("cudid", StatisticsAgentAdvanced.getDeviceId(context))));

				String GET = UrlBuilder.buildGetUrl(url, params);
				GBLogUtils.DEBUG_DISPLAY(TAG, "REQ:"+GET);
				RequestConfig request = new RequestConfig(GET, 10000);

				String data = HttpTransport.execute(context, request);
				if (data == null || data.length() == 0) {
					errorId = 507;
					return errorId;
				}

				GBLogUtils.DEBUG_DISPLAY(TAG, "RETURN:"+data);
				Element root = EngineUtils.parseXmlElement(data, "root");
				// A root element means success. info is updated field by field, and absent
				// elements leave the existing values untouched; when info is null the request
				// still counts as success.
				if (root != null) {
					if (info != null) {
						String type = EngineUtils.getElementText(root, "type");
						if (type != null) {
							// A non-numeric type or void_flag throws and yields 503, and any field
							// set before it stays updated.
							info.type = Integer.valueOf(type);
						}
						
						String void_flag = EngineUtils.getElementText(root, "void_flag");
						if (void_flag != null) {
							info.voidFlag = Integer.valueOf(void_flag);
						}

						String id = EngineUtils.getElementText(root, "id");
						if (id != null) {
							info.id = id;
						}

						String account = EngineUtils.getElementText(root, "account");
						if (account != null) {
							info.account = account;
						}
						
						String tel_mobi = EngineUtils.getElementText(root, "tel_mobi");
						if (tel_mobi != null) {
							info.telMobi = tel_mobi;
						}

						String rdatetime = EngineUtils.getElementText(root, "rdatetime");
						if (rdatetime != null) {
							info.registerDateTime = rdatetime;
						}

						String udatetime = EngineUtils.getElementText(root, "udatetime");
						if (udatetime != null) {
							info.updateDateTime = udatetime;
						}

						String lastlogin = EngineUtils.getElementText(root, "lastlogin");
						if (lastlogin != null) {
							info.lastLogin = lastlogin;
						}
					}

					errorId = 0;
				} else {
					// no user info returned, read the error message instead
					Element msg = EngineUtils.parseXmlElement(data, "message");
					if (msg == null) {
						errorId = 509;
					} else {
						// A message without a code element makes Integer.valueOf throw, which ends
						// in 503.
						errorId = Integer.valueOf(EngineUtils.getElementText(msg, "code"));
						if (errorId != 0) {
							loadErrorMessage(context, "info", errorId);
						}
					}
				}
			} else {
				errorId = 505;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			errorId = 503;
		}

		return errorId;
	}

	/**
	 * Registers with a fresh key set from fetchCredentials rather than the stored one. Only the
	 * password is signed, and the mobile number goes out as a plain parameter next to the hash. A
	 * null or empty mobile or password returns 508 before any network call.
	 */
	public static final synchronized int registerByMobile (Context pContext, String pMobile, String pPassword) {
		int errorId = 0;

		try {
			if (pMobile == null || pMobile.length() == 0 ||
				pPassword == null || pPassword.length() == 0) {
				errorId = 508;
				return errorId;
			}

			AccountCredentials cds = fetchCredentials(pContext);
			if (cds == null) {
				errorId = 505;
				return errorId;
			}

			// For example, the password "abc" produces the signed string "pa=abc".
			String s = "pa=" + pPassword;
			String hash = RequestSigner.sign(s, cds);
			if (hash == null) {
				errorId = 506;
				return errorId;
			}

			String url = ServerConfig.getServerUrl() + "/data/register?a=regist_by_mobile";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(5);
			params.add((new NameValuePair("hash", hash)));
			params.add((new NameValuePair("mobile", pMobile)));
			params.add((new NameValuePair("clienttype", "3")));
			params.add((new NameValuePair("cudid", StatisticsAgentAdvanced.getDeviceId(pContext))));

			String GET = UrlBuilder.buildGetUrl(url, params);
			GBLogUtils.DEBUG_DISPLAY(TAG, "REQ:"+GET);
			RequestConfig request = new RequestConfig(GET, 10000);

			String data = HttpTransport.execute(pContext, request);
			if (data == null || data.length() == 0) {
				errorId = 507;
				return errorId;
			}

			GBLogUtils.DEBUG_DISPLAY(TAG, "RETURN:"+data);
			Element msg = EngineUtils.parseXmlElement(data, "message");
			if (msg == null) {
				errorId = 509;
				return errorId;
			}

			errorId = Integer.valueOf(EngineUtils.getElementText(msg, "code"));
			if (errorId != 0) {
				loadErrorMessage(pContext, "reg", errorId);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			errorId = 503;
		}

		return errorId;
	}

	/**
	 * Sets a new password using a verification code, and returns 508 unless all four inputs are
	 * non-empty. The signed string joins the id, the fresh token and uuid, the mobile, the auth
	 * code and the password in that order, and only the hash and the client fields are sent.
	 */
	public static final synchronized int resetPassword (Context pContext, String id, String pMobile, String pAuthCode, String pPassword) {
		int errorId = 0;

		try {
			if (id == null || id.length() <= 0 ||
				pMobile == null || pMobile.length() <= 0 ||
				pAuthCode == null || pAuthCode.length() <= 0 ||
				pPassword == null || pPassword.length() <= 0) {
				errorId = 508;
				return errorId;
			}

			AccountCredentials cds = fetchCredentials(pContext);
			if (cds == null) {
				errorId = 505;
				return errorId;
			}

			StringBuffer s0 = new StringBuffer();
			s0.append("id=").append(id);
			s0.append("&token=").append(cds.getSessionToken());
			s0.append("&uuid=").append(cds.getDeviceUuid());
			s0.append("&mobile=").append(pMobile);
			s0.append("&authcode=").append(pAuthCode);
			s0.append("&pa=").append(pPassword);

			String hash = RequestSigner.sign(s0.toString(), cds);
			if (hash == null) {
				errorId = 506;
				return errorId;
			}

			String url = ServerConfig.getServerUrl() + "/data/remind?a=set_password";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(6);
			params.add(new NameValuePair("hash", hash));
			params.add(new NameValuePair("clienttype", "3"));
			params.add(new NameValuePair("cudid", StatisticsAgentAdvanced.getDeviceId(pContext)));

			String GET = UrlBuilder.buildGetUrl(url, params);
			GBLogUtils.DEBUG_DISPLAY(TAG, "REQ:"+GET);
			RequestConfig request = new RequestConfig(GET, 10000);

			String data = HttpTransport.execute(pContext, request);
			if (data == null || data.length() == 0) {
				errorId = 507;
				return errorId;
			}

			GBLogUtils.DEBUG_DISPLAY(TAG, "RETURN:"+data);
			Element msg = EngineUtils.parseXmlElement(data, "message");
			if (msg == null) {
				errorId = 509;
				return errorId;
			}

			errorId = Integer.valueOf(EngineUtils.getElementText(msg, "code"));
			if (errorId != 0) {
				loadErrorMessage(pContext, "resetpwd", errorId);
			} else {
				// The default-password flag is cleared only after the server accepts the change.
				EngineUtils.setUseDefaultPwd(pContext, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			errorId = 503;
		}

		return errorId;
	}

	/**
	 * Shared by autoLogin and loginAndRemember, and always fetches fresh credentials first. The
	 * first hash is either the saved login hash or a signature over id, password, token and uuid,
	 * while hash2 signs only the fresh token and uuid. A successful login with remeberMe set
	 * persists the user id, login hash, a password digest, the three credential values and a
	 * common hash, which later calls read back.
	 */
	private synchronized static final int login (Context context, String userid, String password, boolean remeberMe, boolean autoLogin) {
		int errorId = 0;

		try {
			AccountCredentials cds = fetchCredentials(context);
			if (cds == null) {
				errorId = 505;
				return errorId;
			}

			String hash = null;

			// In auto mode the user id and password arguments are ignored; a missing saved hash
			// stays null and returns 506 below.
			if (autoLogin) {
				hash = EngineUtils.getAccountValue(context, "URI_WINGUO_LOGINHASH");
			} else	{
				if (userid != null && userid.length() > 0 &&
					password != null && password.length() > 0) {

					StringBuffer s0 = new StringBuffer();
					s0.append("id=").append(userid);
					s0.append("&pa=").append(password);
					s0.append("&token=").append(cds.getSessionToken());
					s0.append("&uuid=").append(cds.getDeviceUuid());
					hash = RequestSigner.sign(s0.toString(), cds);
				} else {
					errorId = 508;
					return errorId;
				}
			}

			if (hash == null) {
				errorId = 506;
				return errorId;
			}

			StringBuffer s1 = new StringBuffer();
			s1.append("token=").append(cds.getSessionToken());
			s1.append("&uuid=").append(cds.getDeviceUuid());
			String hash2 = RequestSigner.sign(s1.toString(), cds);
			if (hash2 == null) {
				errorId = 506;
				return errorId;
			}

			String url = ServerConfig.getServerUrl() + "/data/login?";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(6);
			params.add(new NameValuePair("hash", hash));
			params.add(new NameValuePair("hash2", hash2));
			params.add(new NameValuePair("clienttype", "3"));
			// memorize is sent as 1 whether or not remeberMe is set.
			params.add(new NameValuePair("memorize", "1"));
			params.add(new NameValuePair("cudid", StatisticsAgentAdvanced.getDeviceId(context)));

			String POST = UrlBuilder.buildPostUrl(url, params);
			GBLogUtils.DEBUG_DISPLAY(TAG, "REQ:"+POST);
			RequestConfig request = new RequestConfig(POST, 10000);
			String data = HttpTransport.execute(context, request);
			if (data == null || data.length() == 0) {
				errorId = 507;
				return errorId;
			}

			GBLogUtils.DEBUG_DISPLAY(TAG, "RETURN:"+data);

			Element msg = EngineUtils.parseXmlElement(data, "message");
			if (msg == null) {
				errorId = 509;
				return errorId;
			}

			String rett = EngineUtils.getElementText(msg, "code");
			// A missing or non-numeric code throws here and returns 503.
			int ret = Integer.valueOf(rett);

			if (ret == 0) {
				// save to account info
				if (remeberMe) {
					String commonHash = null;
					StringBuffer commonData = new StringBuffer();
					commonData.append("id=").append(userid);
					commonData.append("&token=").append(cds.getSessionToken());
					commonData.append("&uuid=").append(cds.getDeviceUuid());
					// This is computed before anything is saved, so a null signature returns 506
					// with nothing stored even though the server accepted the login.
					commonHash = RequestSigner.sign(commonData.toString(), cds);
					if (commonHash == null) {
						errorId = 506;
						return errorId;
					}

					EngineUtils.saveAccount(context, "URI_WINGUO_USERNAME", userid);
					EngineUtils.saveAccount(context, "URI_WINGUO_LOGINHASH", hash);
					// The digest is stored instead of the password, and logout later signs with it
					// as the pa value.
					EngineUtils.saveAccount(context, "URI_WINGUO_MD5",
						EngineUtils.md5(password));
					EngineUtils.saveAccount(context, "URI_WINGUO_KEY",
						cds.getAccessKey());
					EngineUtils.saveAccount(context, "URI_WINGUO_TOEKN",
						cds.getSessionToken());
					EngineUtils.saveAccount(context, "URI_WINGUO_UUID",
						cds.getDeviceUuid());
					EngineUtils.saveAccount(context, "URI_WINGUO_COMMONHASH",
						commonHash);
				}
			} else {
				loadErrorMessage(context, "login", ret);
			}

			// This is 0 on success; after a failed login lastErrorMessage holds the text for ret.
			errorId = ret;
		} catch (Exception ex) {
			ex.printStackTrace();
			errorId = 503;
		}

		return errorId;
	}
	
	/**
	 * Behaves like logout with removeAccount false: the saved user id survives while every other
	 * saved login value is deleted.
	 */
	public synchronized static final int logoutKeepAccount (Context context) {
		return logout(context, false);
	}
	
	/**
	 * Requires a saved user id and password digest (504 otherwise) and complete stored credentials
	 * (505 otherwise). Saved values are deleted only when the server returns 0; any other code
	 * leaves them in place.
	 */
	public synchronized static final int logout (Context context, boolean removeAccount) {
		int errorId = 0;

		try {
			String userid = EngineUtils.getAccountValue(context, "URI_WINGUO_USERNAME");
			if (userid == null) {
				errorId = 504;
				return errorId;
			}

			String password = EngineUtils.getAccountValue(context, "URI_WINGUO_MD5");
			if (password == null) {
				errorId = 504;
				return errorId;
			}

			AccountCredentials cds = EngineUtils.getAccountInfo(context);
			if (cds.isComplete()) {
				StringBuffer s0 = new StringBuffer();
				s0.append("id=").append(userid);
				s0.append("&pa=").append(password);
				s0.append("&token=").append(cds.getSessionToken());
				s0.append("&uuid=").append(cds.getDeviceUuid());

				String hash = RequestSigner.sign(s0.toString(), cds);
				if (hash == null) {
					errorId = 506;
					return errorId;
				}

				String url = ServerConfig.getServerUrl() + "/data/logout?";
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(4);
				params.add(new NameValuePair("hash", hash));
				params.add(new NameValuePair("clienttype", "3"));
				params.add(new NameValuePair("cudid", StatisticsAgentAdvanced.getDeviceId(context)));

				String POST = UrlBuilder.buildPostUrl(url, params);
				GBLogUtils.DEBUG_DISPLAY(TAG, "REQ:"+POST);
				RequestConfig request = new RequestConfig(POST, 10000);
				String data = HttpTransport.execute(context, request);
				if (data == null || data.length() == 0) {
					errorId = 507;
					return errorId;
				}

				GBLogUtils.DEBUG_DISPLAY(TAG, "RETURN:"+data);

				Element msg = EngineUtils.parseXmlElement(data, "message");
				if (msg == null) {
					errorId = 509;
					return errorId;
				}

				String rett = EngineUtils.getElementText(msg, "code");
				int ret = Integer.valueOf(rett);

				if (ret == 0) {
					// Only the user id is conditional. The login hash, common hash, digest, key,
					// uuid, token, default-password flag and session url are always removed on
					// success.
					if (removeAccount) {
						EngineUtils.deleteAccount(context, "URI_WINGUO_USERNAME");
					}
	
					EngineUtils.deleteAccount(context, "URI_WINGUO_LOGINHASH");
					EngineUtils.deleteAccount(context, "URI_WINGUO_COMMONHASH");
					EngineUtils.deleteAccount(context, "URI_WINGUO_MD5");
					EngineUtils.deleteAccount(context, "URI_WINGUO_KEY");
					EngineUtils.deleteAccount(context, "URI_WINGUO_UUID");
					EngineUtils.deleteAccount(context, "URI_WINGUO_TOEKN");
					EngineUtils.deleteAccount(context, "URI_USE_DEFAULT_PWD");
					EngineUtils.deleteAccount(context, "URI_SESSION_URL");
				} else {
					loadErrorMessage(context, "logout", ret);
				}

				errorId = ret;
			} else {
				errorId = 505;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			errorId = 503;
		}

		return errorId;
	}

	/**
	 * Logs in with explicit credentials and saves the result for autoLogin and for later signed
	 * calls.
	 */
	public synchronized static final int loginAndRemember (Context context, String userid, String password) {
		return login(context, userid, password, true, false);
	}

	/**
	 * Sends the mobile and page as plain parameters without credentials or signing, so it needs no
	 * stored account values. Returns 508 if either one is null or empty.
	 */
	public synchronized static final int requestVerificationCode (Context context, String mobile, String page) {
		// Every path below assigns this before returning, so no initial value is needed.
		int errorId;
		try {
			if (mobile == null || mobile.length() <= 0 ||
				page == null || page.length() <= 0) {
				errorId = 508;
				return errorId;
			}

			String url = ServerConfig.getServerUrl() + "/data/register?a=getcode";
			ArrayList<NameValuePair> pl = new ArrayList<NameValuePair>(5);
			pl.add(new NameValuePair("mobile", mobile));
			pl.add(new NameValuePair("send_page", page));
			pl.add(new NameValuePair("clienttype", "3"));
			pl.add(new NameValuePair("cudid", StatisticsAgentAdvanced.getDeviceId(context)));
			
			String GET = UrlBuilder.buildGetUrl(url, pl);
			GBLogUtils.DEBUG_DISPLAY(TAG, "REQ:"+GET);
			RequestConfig request = new RequestConfig(GET, 10000);
			String data = HttpTransport.execute(context, request);
			if (data == null || data.length() == 0) {
				errorId = 507;
				return errorId;
			}

			GBLogUtils.DEBUG_DISPLAY(TAG, "RETURN:"+data);

			Element msg = EngineUtils.parseXmlElement(data, "message");
			if (msg == null) {
				errorId = 509;
				return errorId;
			}

			errorId = Integer.valueOf(EngineUtils.getElementText(msg, "code"));
			if (errorId != 0) {
				loadErrorMessage(context, "sendvercode", errorId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorId = 503;
		}
		return errorId;
	}

	/**
	 * Changes the password of the saved user with the stored credentials. The old and new
	 * passwords reach the server only inside the hash signed over id, op, np, token and uuid.
	 * Returns 508 for empty inputs, 504 without a saved id and 505 for incomplete credentials.
	 */
	public synchronized static final int modifyPassword (Context context, String oldPassword, String newPassword) {
		int errorId = 0;

		try {
			if (oldPassword == null || oldPassword.length() <= 0 ||
				newPassword == null || newPassword.length() <= 0) {
				errorId = 508;
				return errorId;
			}

			String userid = EngineUtils.getAccountValue(context, "URI_WINGUO_USERNAME");
			if (userid == null) {
				errorId = 504;
				return errorId;
			}

			AccountCredentials cds = EngineUtils.getAccountInfo(context);
			if (cds.isComplete()) {
				StringBuffer s0 = new StringBuffer();
				s0.append("id=").append(userid);
				s0.append("&op=").append(oldPassword);
				s0.append("&np=").append(newPassword);
				s0.append("&token=").append(cds.getSessionToken());
				s0.append("&uuid=").append(cds.getDeviceUuid());

				String hash = RequestSigner.sign(s0.toString(), cds);
				if (hash == null) {
					errorId = 506;
					return errorId;
				}

				String url = ServerConfig.getServerUrl() + "/data/userinfo?a=password";
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(3);
				params.add(new NameValuePair("hash", hash));
				params.add(new NameValuePair("clienttype", "3"));
				params.add(new NameValuePair("cudid", StatisticsAgentAdvanced.getDeviceId(context)));

				String GET = UrlBuilder.buildGetUrl(url, params);
				GBLogUtils.DEBUG_DISPLAY(TAG, "REQ:"+GET);
				RequestConfig request = new RequestConfig(GET, 10000);
				String data = HttpTransport.execute(context, request);
				if (data == null || data.length() == 0) {
					errorId = 507;
					return errorId;
				}

				GBLogUtils.DEBUG_DISPLAY(TAG, "RETURN:"+data);

				Element msg = EngineUtils.parseXmlElement(data, "message");
				if (msg == null) {
					errorId = 509;
					return errorId;
				}

				errorId = Integer.valueOf(EngineUtils.getElementText(msg, "code"));
				if (errorId != 0) {
					loadErrorMessage(context, "modpwd", errorId);
				} else {
					// As in resetPassword, the default-password flag is cleared only on code 0.
					EngineUtils.setUseDefaultPwd(context, false);
				}
			} else {
				errorId = 505;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			errorId = 503;
		}

		return errorId;
	}
}
