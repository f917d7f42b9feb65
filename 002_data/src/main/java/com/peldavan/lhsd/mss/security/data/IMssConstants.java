package com.peldavan.lhsd.mss.security.data;

/**
 * Constants shared by the MSS Client and Server; a value changed on one side alone no longer
 * matches what the other side sends or expects.
 */
public interface IMssConstants
{
	//--------------------------------------------------------------//
	// List of possible values that can be passed back and forth    //
	// between the MSS Client and MSS Server within the XMitBuffer. //
	//--------------------------------------------------------------//
	                                                         
	/**
	 * Auth method names travel as plain strings, so comparisons are case sensitive and must match
	 * these exact spellings.
	 */
	public static final String AUTH_METHOD_RACF = "RACF";
	public static final String AUTH_METHOD_LDAP = "LDAP";
	public static final String AUTH_METHOD_MSS  = "MSS";
	public static final String AUTH_METHOD_MSS_VENDOR  = "MSS_VENDOR";
                
	/**
	 * Action codes are single letters so TranPermission can test them with indexOf on its actions
	 * string; a code longer than one letter would also match across neighbouring letters.
	 */
	public static final String ACTION_ADD      = "A";
	public static final String ACTION_BROWSE   = "B";
	public static final String ACTION_CHANGE   = "C";
	public static final String ACTION_DELETE   = "D";
	public static final String ACTION_GET_DATA = "G";
	public static final String ACTION_INQUIRE  = "I";

    /**
     * The value returned to the client when the validateSession was
     * attempted locally have a successful result but yet the session
     * no longer exists. (e.g. user timed out locally but still active
     * remotely) 
     */
	public static final int STA_SESSION_CLOSED = 1;
	/**
	 * Zero means success and every failure code is negative; only STA_SESSION_CLOSED is positive,
	 * for a local success on a session that no longer exists.
	 */
	public static final int STA_SUCCESSFUL = 0;
	public static final int STA_PWD_EXPIRED = -6;
	public static final int STA_INVALID_USER = -8;
	public static final int STA_INVALID_PWD = -10;
	public static final int STA_USER_REVOKED = -16;
	public static final int STA_MSS_PWD_NOT_SETUP = -20;
	public static final int STA_USER_NOT_PROXY_ID = -30;
	public static final int STA_AUTH_SVC_UNAVAILABLE = -32;
	public static final int STA_NO_SESSION = -41;
	public static final int STA_SESSION_EXPIRED = -42;
	public static final int STA_NO_PROXY_SESSION = -44;
	public static final int STA_NOT_PROXY_USER = -45;
	public static final int STA_SELF_SERVING_PROXY = -46;
	public static final int STA_MSS_USER_NOT_SETUP = -53;
	public static final int STA_INVALID_REQUEST_CODE = -54;
	public static final int STA_INVALID_PROXY_SESSION = -58;
	public static final int STA_MISMATCHED_IP_ADDRESS = -59;
	public static final int STA_INVALID_PROXY_SEC_TOKEN = -60;
	public static final int STA_INVALID_AUTH_METHOD = -61;
	public static final int STA_MISSING_USER_CD = -62;
	public static final int STA_UNSUPPORTED_AUTH_METHOD = -63;
	public static final int STA_MISSING_KEY = -64;
	public static final int STA_INVALID_CREDENTIALS = -65;
	public static final int STA_INACTIVE_USER = -66;
	public static final int STA_PASSWORD_MODE_NOT_AUTH = -67;
	public static final int STA_INVALID_REQUEST = -200;
	/**
	 * Codes from -993 down to -999 cover internal faults such as exceptions, database trouble and
	 * uninitialized state, rather than user or request errors.
	 */
	public static final int STA_INVOKE_EXCEPTION = -993;
	public static final int STA_DATABASE_UNAVAILABLE = -994;
	public static final int STA_CODING_ERROR = -995;
	/**
	 * MssException falls back to this status when it is built without a status or with a null
	 * Integer status.
	 */
	public static final int STA_UNINITIALIZED = -996;
	public static final int STA_AUTH_ERROR = -997;
	public static final int STA_DATABASE_EXCEPTION = -998;
	public static final int STA_EXCEPTION = -999;
  
	/**
	 * Command numbers are stored in the buffer under BUF_COMMAND; each one selects which of the
	 * BUF_ keys are read and written.
	 */
	public static final int CMD_OPEN_SESSION = 1;
	public static final int CMD_CLOSE_SESSION = 2;
	public static final int CMD_VALIDATE_SESSION = 3;
	public static final int CMD_GET_PERMISSON = 4;
	public static final int CMD_GET_PERMISSIONS = 5;
	public static final int CMD_GET_AUTHORIZATIONS = 6;
    
	/**
	 * Request type codes are stored under BUF_REQUEST_TYPE and select a single transaction or a
	 * list for each command.
	 */
	public static final String REQ_SINGLE_TRANSACTION   = "ST"; // Used in CMD_GET_PERMISSON
	public static final String REQ_TRANSACTION_LIST     = "TL"; // Used in CMD_GET_PERMISSONs
	public static final String REQ_APPLICATION_LIST     = "AL"; // Used in CMD_GET_AUTHORIZATIONS
	public static final String REQ_ALL_MSS              = "AM"; // Used in CMD_GET_AUTHORIZATIONS

	/**
	 * Keys into the XmitBuffer map; both sides must use the same key string for a value to be
	 * found, and a missing key reads back as null, zero or false.
	 */
	public static final String BUF_TOKEN             = "Token";         // key to Token.  Used on CMD_OPEN_SESSION
	public static final String BUF_PERMISSION        = "Permission";    // key to TranPermission.  Used on CMD_GET_PERMISSION
	public static final String BUF_PERMISSIONS       = "Permissions";   // key to TranPermissions.  Used on CMD_GET_PERMISSIONS
	public static final String BUF_AUTHORIZATIONS    = "Authorizations";// key to TranAuthorizations object.  Used on CMD_GET_AUTHORIZATION
	public static final String BUF_STATUS            = "Status";        // key to the status.  Used on all CMDs
	public static final String BUF_ERROR_MESSAGE     = "ErrorMessage";  // key to the ErrorMessage.  Used on all CMDs
	public static final String BUF_AUTH_RESPONSE     = "AuthResponse";  // key to AuthResponse.  Used on CMD_OPEN_SESSION
	public static final String BUF_COMMAND           = "Command";       // key to Command.  Used on all CMDs
	public static final String BUF_USER_CD           = "UserCd";        // key to User code.  Used on CMD_OPEN_SESSION
	public static final String BUF_PASSWORD          = "Password";      // key to Password.  Used on CMD_OPEN_SESSION
	public static final String BUF_MAINT_FUNCTION    = "MaintFunction"; // key to flag indicating if vendor maint is to be invoked or not 
	public static final String BUF_AUTH_METHOD       = "AuthMethod";    // key to AuthMethod.  Used on CMD_OPEN_SESSION
	public static final String BUF_TIMEOUT_MINS      = "TimeoutMins";   // key to timeout mins for session.  Used on CMD_OPEN_SESSION && CMD_VALIDATE_SESSION
	public static final String BUF_SESSION_IS_OPEN   = "SessionIsOpen"; // key to flag indicating if session is open
	public static final String BUF_EXCEPTION         = "Exception";     // key to Exception object.  Used on all CMDs
	public static final String BUF_TRANSACTION_CD    = "TransactionCd"; // key to TransactionCd.  Used on CMD_GET_PERMISSION
	public static final String BUF_REQUEST_TYPE      = "RequestType";   // key to Request Type Code.  Used on CMD_GET_PERMISSION && CMD_GET_AUTHORIZATIONS
                                                                                // CMD_GET_PERMISSION: ST = REQ_SINGLE_TRANSACTION;   TL = REQ_TRANSACTION_LIST
                                                                                // CMD_GET_AUTHORIZATIONS: always = AL = REQ_APPLICATION_LIST;
                                                                                //                 Not passing variable means assume AL
	public static final String BUF_REQUESTED_CODES   = "RequestedCodes";// key to Set containing requested transaction codes.  
                                                                                // Used on CMD_GET_AUTHORIZATIONS

}
