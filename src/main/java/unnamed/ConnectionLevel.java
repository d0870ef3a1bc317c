package unnamed;

/**
 * The steps of a tunnel's life that SocksHttpService reports through VpnStatus.
 */
public enum ConnectionLevel {
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_AUTH_FAILED,
    LEVEL_NONETWORK,
    UNKNOWN_LEVEL
}
