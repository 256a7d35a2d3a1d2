/*
 * Lets a resource expose its public methods annotated with @ChrpAction as named actions.
 * listActions turns each annotation into a ChrpActionMeta for clients, while handleAction finds
 * the method whose action name equals the request's and invokes it with the Action and the id
 * strings. Both scan getClass().getMethods(), so public methods of the runtime subclass, inherited
 * ones included, are found without any registration step.
 */
package com.hp.tpd.share.chrp.actions;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.logger.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.ws.rs.core.Response;

public class ActionableServerResource extends ServerResource {

    private final static Logger logger = Logger.getLogger(ActionableServerResource.class);

    public ActionableServerResource() {

    }

    public Actions listActions() {
        Actions actions = new Actions();

        try {
            Method[] methods = this.getClass().getMethods();
            for (int i = 0; i < methods.length; i++) {
                ChrpAction ca = methods[i].getAnnotation(ChrpAction.class);
                if (ca != null) {
                    ActionParameter[] params = ca.parameters();
                    ActionParameterMeta[] meta = new
                            ActionParameterMeta[params.length];
                    // j is the slot in meta matching the parameter's position in the annotation
                    // array.
                    Integer j = 0;
                    for (ActionParameter ap : params) {
                        meta[j] = new ActionParameterMeta(ap.
                                name(), ap.type(), ap.optional(), ap.description());
                        j = j + 1;
                    }
                    ChrpActionMeta act = new ChrpActionMeta(ca.action(), meta);
                    actions.add(act);
                }
            }
        } catch (Exception ex) {
            // Any failure is logged and the actions gathered so far are returned instead of
            // propagating the exception.
            logger.error("Exception occurred listing actions", ex);
        }

        return actions;
    }

    public Response handleAction(Action action, String... id) throws BaseException {

        Method[] methods = this.getClass().getMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(ChrpAction.class)) {
                ChrpAction ca = method.getAnnotation(ChrpAction.class);
                // The first match in getMethods() order wins; that order is unspecified, so two
                // methods with the same action name make the choice arbitrary.
                if (ca.action().equals(action.getAction())) {
                    try {
                        // The varargs id arrives as one String[] argument, so the target must take
                        // exactly (Action, String[]); any other signature raises
                        // IllegalArgumentException, which is not caught here and propagates.
                        Object ret = method.invoke(this, action, id);
                        // A Response is returned as is; any other non-null result becomes a 200
                        // body, and null (including void methods) gives an empty 200.
                        if (ret instanceof Response) {
                            return (Response) ret;
                        }
                        Response.ResponseBuilder builder;
                        if (ret != null) {
                            builder = Response.ok(ret);
                        } else {
                            builder = Response.ok();
                        }
                        return builder.build();
                    } catch (InvocationTargetException calledMethodException) {
                        // Unwraps the action's own BaseException so its message and status reach
                        // the caller unchanged; other causes are wrapped in a new BaseException.
                        if (calledMethodException.getCause() instanceof BaseException)
                            throw (BaseException) calledMethodException.getCause();
                        else
                            throw new BaseException(calledMethodException);
                    } catch (IllegalAccessException illegalAccessException) {
                        logger.error("Exception occurred handling action", illegalAccessException);
                        throw new BaseException(illegalAccessException.getMessage(), illegalAccessException);
                    }
                }
            }
        }
        // No annotated method matched the requested name, so the request is answered with 400.
        Response.ResponseBuilder builder = Response.status(Response.Status.BAD_REQUEST);
        return builder.build();
    }
}
