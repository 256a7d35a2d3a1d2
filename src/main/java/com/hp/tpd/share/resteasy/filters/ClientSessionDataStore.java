package com.hp.tpd.share.resteasy.filters;

/**
 * <pre>
 * ClientSessionDataStore stores the client session data.
 * 
 * ClientSessionDataStore is a thread local store which stores session
 * information for the execution of each request. It stores session
 * data{@link com.hp.tpd.share.resteasy.filters.ClientSessionData} extracted from
 * the HTTP headers of request by a  REST Easy filter, to be used throughout
 * the processing of the request, any where else in the runtime context of the
 * transaction request{browser - User->(rest-easy->sessionData filter
 * ->sessionDataStore -><- sessionData ->service1 -><- sessionData->service2)}
 * </pre>
 * 
 */
public enum ClientSessionDataStore {
    /**
     * Enum singleton; the data itself is held per thread, not in this instance.
     */
    INSTANCE;

    /**
     * thread local session data store for the session bound to the current
     * thread/transaction
     */
    private static final ThreadLocal<ClientSessionData> sessionDataStore = new ThreadLocal<ClientSessionData>();

    /**
     * Session store setter
     * 
     * @param sessionData
     *            - session data reference
     */
    public void setSessionData(ClientSessionData sessionData) {
        // Set the session data in the ThreadLocal storage
        sessionDataStore.set(sessionData);
    }

    /**
     * Public accessor to the session data stored in ClientSessionDataStore
     * 
     * @return session data (user credentials, locale, etc.)
     */
    public ClientSessionData getSessionData() {
        // Null on a thread where setSessionData has not run or after clearSessionData.
        return sessionDataStore.get();
    }

    /**
     * Clear session data
     */
    public void clearSessionData() {
        // Pooled threads keep the value until removed, so a request that never calls
        // setSessionData would otherwise see the previous request's data.
        sessionDataStore.remove();
    }
}
