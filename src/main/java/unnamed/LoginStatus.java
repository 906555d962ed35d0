package unnamed;

/**
 * The IM sign-in state.
 */
public enum LoginStatus {
    IM_STATUS_NON_LOGIN,
    IM_STATUS_LOGINING,
    IM_STATUS_LOGIN_ED
}
