package com.hp.tpd.share;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.chrp.errors.MessageRegistryStore;
import com.hp.tpd.share.web.ObjectNotFoundException;
import com.hp.tpd.share.web.v1.wrappers.ActionWrapperV1;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * These are the utility methods for generating some of the more common types of errors sent by the
 * application.
 */
public abstract class ErrorsUtil {

    /**
     * Get a correct representation of an object identifier.
     * 
     * @param objectIdentifier
     * @return a correct representation of an object identifier.
     */
    private static String getObjectIdentifierAsString(Object objectIdentifier) {

        // A null identifier is shown as the localized text for SharedUtil.Unknown.Object rather
        // than "null".
        if (objectIdentifier != null)
            return objectIdentifier.toString();
        else
            return MessageRegistryStore.INSTANCE.getLocalizedMessage("SharedUtil.Unknown.Object",
                    null);
    }

    /**
     * Use this to report that an object was not found.
     *
     * @param objectType
     * @param objectIdentifier
     * @return the exception object with extended error messages initialized
     */
    @Deprecated
    public static BaseException makeObjectNotFound(String objectType, Object objectIdentifier) {
        // The status comes from ObjectNotFoundException. The log text uses the raw identifier,
        // while the extended message uses the localized fallback.
        return new ObjectNotFoundException(String.format("%s identified by %s not found", //
                objectType, objectIdentifier))//
                .setExtendedErrorMessage("SharedUtil.0018", //
                        objectType, getObjectIdentifierAsString(objectIdentifier));
    }

    /**
     * Use this to report that an object was not allowed because of current state of the system or
     * inputs (eg: trying to do something on a non-activated system is not allowed).
     *
     * @param objectType
     * @param objectIdentifier
     * @return the exception object with extended error messages initialized
     */
    public static BaseException makeObjectForbidden(String objectType, Object objectIdentifier) {
        // The identifier comes before the type, both in the text and in the SharedUtil.0019
        // arguments.
        return new BaseException(String.format("Not permitted to access %s %s", //
                objectIdentifier, objectType), 403)//
                .setExtendedErrorMessage("SharedUtil.0019", //
                        getObjectIdentifierAsString(objectIdentifier), objectType);
    }

    /**
     * Use this to report that an operations on the system is not allowed due to input parameters.
     *
     * @param parameterName
     * @param objectIdentifier wrongly set parameter
     * @return the exception object with extended error messages initialized
     */
    public static BaseException makeParameterBadRequest(String parameterName,
            Object objectIdentifier) {
        // Status 400. The message arguments are the identifier first, then the parameter name.
        return new BaseException(String.format("Illegal value %s for property %s", //
                objectIdentifier, parameterName), 400)
                        .setExtendedErrorMessage(
                                "SharedUtil.0035", //
                                getObjectIdentifierAsString(objectIdentifier), parameterName);
    }

    /**
     * Use this to report that the requested operation is not permitted by the system.
     *
     * @return the exception object with extended error messages initialized
     */
    public static BaseException reportSystemForbidden() {
        // The report methods take no arguments and differ only in text and message ID. All of them
        // use 403 except reportUnauthorized.
        return new BaseException("Insufficient privileges for system",
                403).setExtendedErrorMessage("SharedUtil.0029");
    }

    /**
     * Use this to report that the requested operation is not permitted by the domain the user is
     * part of.
     *
     * @return the exception object with extended error messages initialized
     */
    public static BaseException reportDomainForbidden() {
        return new BaseException("Insufficient privileges for domain",
                403).setExtendedErrorMessage("SharedUtil.0030");
    }

    /**
     * Use this to report that the requested operation is not permitted by the user, because it
     * lacks the permissions.
     *
     * @return the exception object with extended error messages initialized
     */
    public static BaseException reportOperationForbidden() {
        return new BaseException("Insufficient privileges for operation",
                403).setExtendedErrorMessage("SharedUtil.0031");
    }

    /**
     * Use this to report that the requested operation is not permitted by the user on a certain
     * objects, because it lacks the permissions.
     *
     * @return the exception object with extended error messages initialized
     */
    public static BaseException reportObjectForbidden() {
        return new BaseException("Insufficient privileges for object",
                403).setExtendedErrorMessage("SharedUtil.0032");
    }

    /**
     * Use this to report that the requested operation warns that the object does not exist
     *
     * @return the exception object with extended error messages initialized
     */
    public static BaseException reportObjectNotExist() {
        // Uses 403, like the other report methods.
        return new BaseException("Object no longer exists on the storage system.",
                403)
                        .setExtendedErrorMessage("SharedUtil.0040");
    }

    /**
     * Use this to report access in an context where the user/client is not yet authorized
     * 
     * @return
     */
    public static BaseException reportUnauthorized() {
        // Status 401 with Foundation.0002, for clients without a valid session token.
        return new BaseException("Invalid session token", 401)
                .setExtendedErrorMessage("Foundation.0002");
    }

    /**
     * Use this to report that the requested operation is not permitted by the user, because of the
     * state of the system or client form.
     *
     * @param objectType
     * @param objectIdentifier
     * @param messageId id of the extended error message
     * @return the exception object with extended error messages initialized
     */
    public static BaseException makeInvalidAction(String objectType, Object objectIdentifier,
            String messageId, String... messageArgs) {
        // objectType and objectIdentifier only shape the log text. The client-facing message comes
        // entirely from messageId and messageArgs.
        return new BaseException(String.format("Not permitted to access %s %s", //
                objectIdentifier, objectType), 403) //
                        .setExtendedErrorMessage(messageId, messageArgs);
    }

    /**
     * Use this to report that the requested operation is not permitted by the user, because of the
     * state of the system or client form and you want to suggest recommended Action.
     *
     * @param objectType
     * @param objectIdentifier
     * @param messageId id of the extended error message
     * @return the exception object with extended error messages initialized
     */
    public static BaseException makeInvalidActionWithRecommendedAction(String objectType,
            Object objectIdentifier, List<String> recommendedActions, String messageId,
            String... messageArgs) {
        ExtendedErrorMessage extendedError = new ExtendedErrorMessage(messageId, messageArgs);
        // Recommended actions are attached only when the list is non-empty. Null or empty leaves
        // the message without them.
        if (recommendedActions != null && recommendedActions.size() > 0)
            extendedError.setRecommendedActions(recommendedActions);

        return new BaseException(String.format("Not permitted to access %s %s", //
                objectIdentifier, objectType), 403)
                        .setExtendedErrorMessage(extendedError);
    }

    /**
     * Use this to report that the requested operation is not permitted by the user, because of the
     * state of the system or client form and you want to suggest actions.
     *
     * @param objectType
     * @param objectIdentifier
     * @param actions list of actions
     * @param messageId id of the extended error message
     * @return the exception object with extended error messages initialized
     */
    public static BaseException makeInvalidActionWithAction(String objectType,
            Object objectIdentifier, List<ActionWrapperV1> actions, String messageId,
            String... messageArgs) {
        ExtendedErrorMessage extendedError = new ExtendedErrorMessage(messageId, messageArgs);
        // Actions are attached only when the list is non-empty, the same rule as for recommended
        // actions.
        if (actions != null && actions.size() > 0)
            extendedError.setActions(actions);

        return new BaseException(String.format("Not permitted to access %s %s", //
                objectIdentifier, objectType), 403)
                        .setExtendedErrorMessage(extendedError);
    }

    /**
     * Report that the system is not currently connected
     * 
     * @param systemWWN
     * @return
     */
    public static BaseException reportArrayConnectionFailed(String systemWWN) {
        // Falls back to the WWN when no array name is known, so the message always names the
        // system.
        String arrayName = TPDApi.getInstance().getArrayName(systemWWN);
        if (arrayName == null)
            arrayName = systemWWN;
        return new BaseException("Not currently connected to system " + arrayName,
                403)
                        .setExtendedErrorMessage("SharedUtil.0034", arrayName);
    }

    /**
     * Get the actual exception causing the {@link InvocationTargetException}.
     * @param itex - the itex to get the cause from
     * @return - the root cause, if one exists, otherwise the original itex we passed in is returned
     */
    public static Throwable getRealException(InvocationTargetException itex){
        Throwable returnEx = itex;
        
        // Peels off nested InvocationTargetExceptions, e.g. ITE(ITE(IOException)) yields the
        // IOException.
        while(null != returnEx && returnEx instanceof InvocationTargetException){
            returnEx = returnEx.getCause();
        }
        // If the chain ends in a null cause, the original exception is returned instead of null.
        return returnEx != null ? returnEx : itex;
    }

    /**
     * Validate the expected locate state. If the locate state doesn't match the expectation, a
     * {@link BaseException} will be thrown.
     *
     * @param expectedLocateState true if we expect the system to be locating, false is it is not
     * @param actualLocateOnState true if the system is locating, false if it is not
     * @param operation in valid state
     * @param objectName
     * @throws BaseException if the expected locate state is wrong
     */
    public static void validateLocateState(boolean expectedLocateState, boolean actualLocateOnState,
            TPDOperation operation, String objectName) throws BaseException {
        if (expectedLocateState != actualLocateOnState) {
            // Expected locating but idle gives NO_LOCATE_IN_PROGRESS. Expected idle but locating
            // gives ALREADY_LOCATING.
            String messageId = expectedLocateState ? //
                    "InvalidAction.NO_LOCATE_IN_PROGRESS" : //
                    "InvalidAction.ALREADY_LOCATING";
            // objectName is the only message argument. The operation appears only in the log text.
            throw ErrorsUtil.makeInvalidAction("operation", operation, messageId, objectName);
        }
    }

}
