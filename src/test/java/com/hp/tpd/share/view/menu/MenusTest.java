/*
 * Checks two menu behaviors. Menu items take their labels from a message registry file for the
 * session's locale. The system picker names each array from the data store. The first test writes
 * a registry under a temporary jetty.base, puts a "locale" header in the session data, and reads
 * labels both directly and through JSON. The second test puts an array object in TPDDataStore and
 * feeds ids to updateSystems. tearDown clears the shared session store, the data store entries and
 * jetty.base, so they do not leak into other tests.
 */
package com.hp.tpd.share.view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.wrappers.util.WebUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.TPDDataStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.codehaus.jackson.JsonNode;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MenusTest {

    private static final String ARRAY = "2FF70002AC00AE1A";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Read when the test instance is built, before a test changes the property, so tearDown can
     * put the original value back.
     */
    private final String savedBase = System.getProperty("jetty.base");

    @After
    public void tearDown() {
        ClientSessionDataStore.INSTANCE.clearSessionData();
        // Removes every object stored under the array id, including the one the picker test adds.
        TPDDataStore.getInstance().removeByParent(TPDBaseObject.class, ARRAY);
        if (savedBase == null) {
            System.clearProperty("jetty.base");
        } else {
            System.setProperty("jetty.base", savedBase);
        }
    }

    @Test
    public void menuItemsShowTheLabelsOfTheSessionsLocale() throws Exception {
        // a registry of a locale no other test reads, since registries are kept once loaded
        File i18n = new File(folder.getRoot(), "resources/i18n");
        i18n.mkdirs();
        // The registry file is named messageregistry_ followed by the locale string from the
        // session header, and it maps enum ids to labels.
        Files.write(new File(i18n, "messageregistry_de-CH").toPath(), ("# menu labels\n"
                + "TimeRangeMenuEnum.ONE_WEEK = 1 Woche\n"
                + "RaidLevelMenuEnum.RAID_SIX = RAID 6 (Doppelparität)\n").getBytes(StandardCharsets.UTF_8));
        // The registry is looked up under <jetty.base>/resources/i18n, so the property must point
        // at the temporary folder before any label is read.
        System.setProperty("jetty.base", folder.getRoot().getPath());
        ClientSessionData session = new ClientSessionData();
        session.addHeader("locale", "de-CH");
        ClientSessionDataStore.INSTANCE.setSessionData(session);

        TimeRangeMenuItemV1 week = new TimeRangeMenuItemV1(TimeRangeMenuEnum.ONE_WEEK);
        // The item is written out and parsed back so the assertions see the same JSON fields a
        // client receives, including localizedDisplayName and key.
        JsonNode json = WebUtil.initResolverObjectMapper().readTree(WebUtil.initResolverObjectMapper().writeValueAsString(week));
        assertEquals("1 Woche", json.get("localizedDisplayName").getTextValue());
        assertEquals("timeRange=ONE_WEEK", json.get("key").getTextValue());
        assertEquals("RAID 6 (Doppelparität)", new RaidLevelMenuItemV1(RaidLevelMenuEnum.RAID_SIX).getLocalizedDisplayName());
        // an id the registry lacks keeps the built-in text
        assertEquals("3 days", new TimeRangeMenuItemV1(TimeRangeMenuEnum.THREE_DAYS).getLocalizedDisplayName());
    }

    /**
     * Minimal concrete PanelMenuWrapperV1, so updateSystems can be tested without a real panel
     * type.
     */
    static class Picker extends PanelMenuWrapperV1<Picker> {
        @Override
        public int compareTo(Picker o) {
            return 0;
        }
    }

    @Test
    public void theSystemPickerNamesTheArraysByTheirIds() {
        // Anonymous subclass whose initializer block sets the array's id fields and name.
        TPDDataStore.getInstance().put(new TPDStorageArray() {
            {
                uid = ARRAY;
                arrayUID = ARRAY;
                name = "array-a";
            }
        });
        Picker picker = new Picker();
        // The first list holds the selected ids and the second holds all available ids, and
        // availableSystems keeps their order.
        picker.updateSystems(Collections.singletonList(ARRAY), Arrays.asList(ARRAY, "2FF70002AC00AE1B"));

        assertEquals(2, picker.getAvailableSystems().size());
        assertEquals("array-a", picker.getAvailableSystems().get(0).getName());
        // The second id has no object in the data store, so its entry has no name.
        assertNull(picker.getAvailableSystems().get(1).getName());
        // Selected entries get keys of the form selectedSystems=<id>.
        assertEquals("selectedSystems=" + ARRAY, picker.getSelectedSystems().get(0).getKey());
    }
}
