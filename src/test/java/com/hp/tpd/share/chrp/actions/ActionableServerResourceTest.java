/*
 * Checks ActionableServerResource, which lists the methods annotated @ChrpAction with their
 * declared parameters. It runs an action by name, passes the remaining arguments as ids and maps
 * the result to a response. A String result becomes a 200 with the string as entity, and a
 * Response is returned as is. An unknown action name gives a 400 response, while an unconvertible
 * parameter throws ConversionException with status 400.
 */
package com.hp.tpd.share.chrp.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.ConversionException;
import com.hp.tpd.share.converters.JsonActionParameters;

import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response;

import org.codehaus.jackson.annotate.JsonProperty;
import org.junit.Test;

public class ActionableServerResourceTest {

    /**
     * Bean that the grow parameters are converted into, matched by the JSON properties "name" and
     * "size".
     */
    public static class Grow {
        private String name;
        private int size;

        @JsonProperty("name")
        public String getName() {
            return name;
        }

        @JsonProperty("name")
        public void setName(String name) {
            this.name = name;
        }

        @JsonProperty("size")
        public int getSize() {
            return size;
        }

        @JsonProperty("size")
        public void setSize(int size) {
            this.size = size;
        }
    }

    public static class VolumeResource extends ActionableServerResource {
        @ChrpAction(action = "grow", parameters = {
                @ActionParameter(name = "name", type = "string"),
                @ActionParameter(name = "size", type = "integer", optional = true) })
        public String grow(Action action, String... id) throws ConversionException {
            // Copies each name/value pair of the action into JsonActionParameters and converts
            // them to Grow. A size that is not an integer makes convert throw ConversionException,
            // which the bad-value test expects handleAction to pass on unchanged.
            JsonActionParameters<Grow> parameters = new JsonActionParameters<>();
            action.getParameters().forEach(parameters::setParameter);
            Grow grow = parameters.convert(Grow.class);
            return id[0] + ":" + grow.getName() + "+" + grow.getSize();
        }

        @ChrpAction(action = "stop", parameters = {})
        public Response stop(Action action, String... id) {
            return Response.noContent().build();
        }

        public void notAnAction() {
        }
    }

    /**
     * Builds an action with name "v1" and the given size, which may be of any type so that a wrong
     * one can be tried.
     */
    private static Action action(String name, Object size) {
        Action action = new Action(name);
        action.getParameters().put("name", "v1");
        action.getParameters().put("size", size);
        return action;
    }

    @Test
    public void listsTheActionsAndRunsOneWithConvertedParameters() throws Exception {
        VolumeResource resource = new VolumeResource();
        // Names are sorted before comparing, so the test does not depend on listing order. The
        // parameters of grow, by contrast, keep their declared order: name, then size.
        List<String> names = resource.listActions().getActions().stream()
                .map(ChrpActionMeta::getActionName).sorted().collect(Collectors.toList());
        assertEquals(java.util.Arrays.asList("grow", "stop"), names);
        ChrpActionMeta grow = resource.listActions().getActions().stream()
                .filter(a -> a.getActionName().equals("grow")).findFirst().get();
        assertArrayEquals(new Object[] { "name", "size" },
                java.util.Arrays.stream(grow.getParameters()).map(ActionParameterMeta::getName).toArray());

        // Trace: id "V7", name "v1" and size 10 give "V7:v1+10".
        Response response = resource.handleAction(action("grow", 10), "V7");
        assertEquals(200, response.getStatus());
        assertEquals("V7:v1+10", response.getEntity());
        assertEquals(204, resource.handleAction(new Action("stop"), "V7").getStatus());
    }

    @Test
    public void badParameterValueIsConversionException400() throws Exception {
        try {
            new VolumeResource().handleAction(action("grow", "ten"), "V7");
            fail("no ConversionException");
        } catch (BaseException e) {
            assertEquals(ConversionException.class, e.getClass());
            assertEquals(400, e.getHttpStatusCode());
        }
    }

    @Test
    public void unknownActionIs400() throws Exception {
        // Unlike a bad value, an unknown name comes back as a 400 response rather than an
        // exception; no id is passed here.
        assertEquals(400, new VolumeResource().handleAction(new Action("shrink")).getStatus());
    }
}
